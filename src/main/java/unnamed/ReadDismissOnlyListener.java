/*
 * Dialog button handler that dismisses its dialog and nothing else; the reader given to the
 * constructor is ignored.
 */
package unnamed;

import android.content.DialogInterface;

import renrevo.CWBZWLTReadEntry;

public final class ReadDismissOnlyListener implements
		DialogInterface.OnClickListener {

	public ReadDismissOnlyListener(CWBZWLTReadEntry entryReader) {
		return;
	}

	@Override
	public final void onClick(DialogInterface dialog,
			   int code) {

		dialog.dismiss();
		
		return;
	}

}
