/*
 * Dialog button handler that calls finish on the reader and then dismisses the dialog; a failing
 * finish is caught, so the dismiss still runs.
 */
package unnamed;

import android.content.DialogInterface;

import renrevo.CWBZWLTReadEntry;

public final class ReadFinishListener implements
		DialogInterface.OnClickListener {
	private CWBZWLTReadEntry entry;

	public ReadFinishListener(CWBZWLTReadEntry entryReader) {
		this.entry = entryReader;
		return;
	}

	@Override
	public final void onClick(DialogInterface dialog,
			   int code) {

		try {
			this.entry.finish();
			
		} catch (Exception e) {
			Logger tracer = CWBZWLTReadEntry.getLogger();
		}
		
		dialog.dismiss();
		
		return;
	}

}
