/*
 * Saves the three destination switches chosen in a checklist, then refreshes the settings list so
 * row 4 shows the new summary.
 */
package unnamed;

import java.util.ArrayList;

import selnofen.CDeepSettingsActivity;

public final class FlagSelectionListener implements ChecklistCallback {
	
	private CDeepSettingsActivity activity;
	
	public FlagSelectionListener (CDeepSettingsActivity owner) {
		this.activity = owner;
	}
	
	@Override
	public final void onChecklistSaved (ArrayList selected) {
		CDeepSettingsActivity.getLog ();
		
		try {
			// Indexes 0, 1 and 2 map to SMS, mail and clipboard, and a nonzero Integer means
			// checked. With fewer than three entries, the read throws and the refresh is skipped,
			// while earlier entries stay saved.
			for (int i = 0; i < 3; ++i) {
				if (i == 0) {
					CDeepSettingsActivity.getSettings(activity).setBoolean (SettingKey.DESTINATION_SMS, ((Integer) selected.get (i) != 0));
				}
				
				if (i == 1) {
					CDeepSettingsActivity.getSettings(activity).setBoolean (SettingKey.DESTINATION_MAIL, ((Integer) selected.get (i) != 0));
				}
				
				if (i == 2) {
					CDeepSettingsActivity.getSettings(activity).setBoolean (SettingKey.DESTINATION_CLIPBOARD, ((Integer) selected.get (i) != 0));
				}
			}
			
			CDeepSettingsActivity.getAdapter (activity).notifyDataSetChanged();
		} catch (Exception e) {
			CDeepSettingsActivity.getLog ();
		}
		
		CDeepSettingsActivity.getLog ();
	}
}
