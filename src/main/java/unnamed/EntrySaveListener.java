package unnamed;

import android.view.View;

import welbevia.CWBZWLTCreateEntry;

/**
 * Saves the entry through the creator's activity. Failures are logged, so the click never throws.
 */
public final class EntrySaveListener implements
		View.OnClickListener {
	private CWBZWLTCreateEntry entry;

	public EntrySaveListener(CWBZWLTCreateEntry entryCreator) {
		this.entry = entryCreator;
		return;
	}

	@Override
	public final void onClick(View button) {
		
		try {
			CWBZWLTCreateEntry.saveEntryFor(
					this.entry, 
					CWBZWLTCreateEntry.getActivity(this.entry)
				);
			
		} catch (Exception e) {
			Logger tracer = CWBZWLTCreateEntry.getTracer();
			tracer.error(e);
		}
		
		return;
	}
}
