package unnamed;

import android.content.DialogInterface;

import melvalix.CWBZWLTExpListView;

/**
 * Only closes the delete confirmation; nothing is deleted.
 */
public final class DeleteCancelListener implements
		DialogInterface.OnClickListener {

	public DeleteCancelListener(CWBZWLTExpListView view) {
		return;
	}

	@Override
	public final void onClick(DialogInterface dialog,
			   int code) {
		dialog.dismiss();
	}
}
