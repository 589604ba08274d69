/*
 * Takes the saved checklist, finds the checked position, and saves the contact at that position in
 * the activity's contact list against the current contact id.
 */
package unnamed;

import java.util.ArrayList;

import jalbetix.CPresetActivity;

public final class PresetSelectionListener implements ChecklistCallback {

    private CPresetActivity activity;

    public PresetSelectionListener(CPresetActivity a) {
        activity = a;
    }

    @Override
    public final void onChecklistSaved(ArrayList selected) {
        Logger l = CPresetActivity.getLog();
        l.entry(selected);
        try {
            Integer i = 0;
            int n = selected.size();
            int chosen = -1;

            // The last index whose value is 1 wins. If none is 1, chosen stays -1, get throws, and
            // nothing is saved.
            for (; i < n; i = i + 1) {
                // Every item must be an Integer. For [0, 1, 0, 1] the loop ends with chosen 3, and
                // getContacts(activity).get(3) is cast to PresetEntry and saved.
                if ((Integer) selected.get(i) == 1) {
                    chosen = i;
                }
            }
            CPresetActivity.saveContactSelection(
                    CPresetActivity.getActivity(activity),
                    CPresetActivity.getContactId(activity),
                    (PresetEntry) CPresetActivity.getContacts(activity).get(chosen));
        } catch (Exception ex) {
            l.catching(LogLevel.ERR, ex);
        }
        l.exit();
    }
}
