/*
 * Dialog button handler that calls finish on the entry creator and then dismisses the dialog; a
 * failing finish is caught, so the dismiss still runs.
 */
package unnamed;

import android.content.DialogInterface;

import welbevia.CWBZWLTCreateEntry;

public final class EntryFinishListener implements
		DialogInterface.OnClickListener {
	private CWBZWLTCreateEntry entry;

	public EntryFinishListener(CWBZWLTCreateEntry entryCreator) {
		this.entry = entryCreator;
		return;
	}

	@Override
	public final void onClick(DialogInterface dialog,
			   int code) {

		try {
			this.entry.finish();
			
		} catch (Exception e) {
			Logger tracer = CWBZWLTCreateEntry.getTracer();
		}
		
		dialog.dismiss();
		
		return;
	}

}
