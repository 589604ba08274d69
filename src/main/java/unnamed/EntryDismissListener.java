/*
 * Dialog button handler that only dismisses its dialog; the entry creator given to the constructor
 * is not kept.
 */
package unnamed;

import android.content.DialogInterface;

import welbevia.CWBZWLTCreateEntry;

public final class EntryDismissListener implements
		DialogInterface.OnClickListener {

	public EntryDismissListener(CWBZWLTCreateEntry entryCreator) {
		return;
	}

	@Override
	public final void onClick(DialogInterface dialog,
			   int code) {
		dialog.dismiss();
	}

}
