/*
 * Passes the dialog answer to the owner's confirmListener as it stands at click time. The positive
 * button calls onConfirmed, every other button value calls onDeclined, and a null listener or any
 * exception is ignored.
 */
package unnamed;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {

	private DialogHelper owner;
	
	ConfirmClickListener(DialogHelper owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				if (owner.confirmListener != null)
					owner.confirmListener.onConfirmed();
			} else {
				if (owner.confirmListener != null)
					owner.confirmListener.onDeclined();
			}
		} catch (Exception error) {
			// ignored
		}
	}
}
