/*
 * Click handler that asks CWBZWLTReadEntry to save the entry it was built with, passing that same
 * object as both arguments. Any exception is logged through the class's logger.
 */
package unnamed;

import android.view.View;

import renrevo.CWBZWLTReadEntry;

public final class EntryClickListener implements View.OnClickListener {
    private CWBZWLTReadEntry entry;

    public EntryClickListener(CWBZWLTReadEntry entry) {
        this.entry = entry;
    }

    @Override
    public final void onClick(View clickedView) {
        try {
            CWBZWLTReadEntry.saveEntryFor(this.entry, this.entry);
        } catch (Exception exception) {
            LogLevel errLevel = LogLevel.ERR;
            CWBZWLTReadEntry.getLogger().catching(errLevel, exception);
        }
    }
}
