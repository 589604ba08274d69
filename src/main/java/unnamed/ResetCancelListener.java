package unnamed;

import android.content.DialogInterface;

import melvalix.CWBZWLTExpListView;

/**
 * Only closes the reset confirmation; the wallet is kept.
 */
public final class ResetCancelListener implements
		DialogInterface.OnClickListener {

	public ResetCancelListener(CWBZWLTExpListView view) {
		return;
	}

	@Override
	public final void onClick(DialogInterface dialog,
			   int code) {
		dialog.dismiss();
	}
}
