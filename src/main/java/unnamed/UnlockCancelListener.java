/*
 * Cancel button of the unlock dialog: it reports onRetry with the controller's current request id.
 * No attempt is used, and any exception, such as one from a null listener, is swallowed.
 */
package unnamed;

import android.content.DialogInterface;

final class UnlockCancelListener implements
		DialogInterface.OnClickListener {
	private AccessUnlocker controller;

	UnlockCancelListener(AccessUnlocker unlocker) {
		this.controller = unlocker;
		return;
	}

	@Override
	public final void onClick(DialogInterface dialog, int code) {

		Logger tracer = AccessUnlocker.logger;
		
		try {
			this.controller.listener.onRetry(this.controller.requestId);
			
		} catch (Exception e) {
			// the dialog has no caller to report to
		}
		
		return;
	}
}
