/*
 * Dialog click handler that calls clearWalletOf on the stored list view and logs any failure, then
 * dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import melvalix.CWBZWLTExpListView;

/**
 * Clears the whole wallet once the user confirms.
 */
public final class ResetConfirmListener implements
		DialogInterface.OnClickListener {
	private CWBZWLTExpListView view;

	public ResetConfirmListener(CWBZWLTExpListView view) {
		this.view = view;
	}

	@Override
	public final void onClick(DialogInterface dialog,
			   int code) {
		try {
			CWBZWLTExpListView.clearWalletOf(this.view);
		} catch (Exception e) {
			CWBZWLTExpListView.getLogger().error(e);
		}
		// Reached after a successful clear or a caught exception, so the dialog closes even when
		// clearing fails.
		dialog.dismiss();
	}
}
