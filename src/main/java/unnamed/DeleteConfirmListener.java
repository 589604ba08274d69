package unnamed;

import android.content.DialogInterface;

import melvalix.CWBZWLTExpListView;

/**
 * Deletes the entry selected in the wallet list once the user confirms.
 */
public final class DeleteConfirmListener implements
		DialogInterface.OnClickListener {
	private CWBZWLTExpListView view;

	public DeleteConfirmListener(CWBZWLTExpListView view) {
		this.view = view;
	}

	@Override
	public final void onClick(DialogInterface dialog,
			   int code) {
		try {
			CWBZWLTExpListView.deleteSelectedEntryOf(this.view);
		} catch (Exception e) {
			CWBZWLTExpListView.getLogger().error(e);
		}
		dialog.dismiss();
	}
}
