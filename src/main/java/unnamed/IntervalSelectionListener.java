package unnamed;

import java.util.ArrayList;

import selnofen.CDeepSettingsActivity;

/**
 * Saves the remember-password interval chosen in a checklist of 0/1 markers. The list runs
 * parallel to the minute options.
 */
public final class IntervalSelectionListener implements ChecklistCallback {
	
	private CDeepSettingsActivity activity;
	
	public IntervalSelectionListener (CDeepSettingsActivity owner) {
		this.activity = owner;
	}
	
	@Override
	public final void onChecklistSaved (ArrayList selected) {
		CDeepSettingsActivity.getLog ();
		
		try {
			// Stays -1 if nothing is checked. Then the lookup gets -1, and any exception skips the
			// save, the lock and the refresh.
			int minute = -1;
			
			// The last checked entry wins
			for (int i = 0, n = selected.size (); i < n; ++i) {
				if ((Integer) selected.get (i) == 1) {
					minute = i;
				}
			}
			CDeepSettingsActivity.getSettings (activity).setInt (SettingKey.REMEMBER_PWD_TIME, (Integer) CDeepSettingsActivity.getMinuteOptions (activity).get (minute));
			CDeepSettingsActivity.getUnlocker (activity).lockAccess (false);
			CDeepSettingsActivity.getAdapter (activity).notifyDataSetChanged();
		} catch (Exception e) {
			CDeepSettingsActivity.getLog ();
		}
		
		CDeepSettingsActivity.getLog ();
	}
}
