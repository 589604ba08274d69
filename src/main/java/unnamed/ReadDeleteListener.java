/*
 * When checkAccess fails, it asks the reader's controller for an unlock with request id 102
 * instead of deleting. Errors are logged, and the dialog is dismissed in every case.
 */
package unnamed;

import android.content.DialogInterface;

import renrevo.CWBZWLTReadEntry;

/**
 * Deletes the entry with the stored id, but only while access is unlocked.
 */
public final class ReadDeleteListener implements
		DialogInterface.OnClickListener {
	private CWBZWLTReadEntry entry;
	private int entryId;

	public ReadDeleteListener(CWBZWLTReadEntry entryReader, int entryId) {
		this.entry = entryReader;
		this.entryId = entryId;
		return;
	}

	@Override
	public final void onClick(DialogInterface dialog,
			   int code) {
		
		try {
			if (!CWBZWLTReadEntry.getController(this.entry).checkAccess()) {
				// This click only starts the unlock; the entry is left in place.
				CWBZWLTReadEntry.getController(this.entry).requestUnlock(102);

			} else {
				CWBZWLTReadEntry.deleteEntryFor(this.entry, this.entryId);
			}
			
		} catch (Exception e) {
			Logger tracer = CWBZWLTReadEntry.getLogger();
			tracer.error(e);
		}
		
		dialog.dismiss();
		
		return;
	}

}
