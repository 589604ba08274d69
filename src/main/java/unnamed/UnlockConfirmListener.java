/*
 * Confirm button of the unlock dialog: it hands the controller to AccessUnlocker.submitCode, which
 * reads the typed code and starts the open; any exception is swallowed.
 */
package unnamed;

import android.content.DialogInterface;

final class UnlockConfirmListener implements
		DialogInterface.OnClickListener {
	private AccessUnlocker controller;

	UnlockConfirmListener(AccessUnlocker controller) {
		this.controller = controller;
		return;
	}

	@Override
	public final void onClick(DialogInterface dialog, int code) {
		
		Logger tracer = AccessUnlocker.logger;
		
		try {
			AccessUnlocker.submitCode(this.controller);
			
		} catch (Exception e) {
			// the dialog has no caller to report to
		}
		
		return;
	}
}
