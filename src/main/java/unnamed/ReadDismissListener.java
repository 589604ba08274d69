/*
 * Dialog button handler that only dismisses its dialog; the reader given to the constructor is not
 * kept.
 */
package unnamed;

import android.content.DialogInterface;

import renrevo.CWBZWLTReadEntry;

public final class ReadDismissListener implements
		DialogInterface.OnClickListener {

	public ReadDismissListener(CWBZWLTReadEntry entryReader) {
		return;
	}

	@Override
	public final void onClick(DialogInterface dialog,
			   int code) {
		dialog.dismiss();
	}

}
