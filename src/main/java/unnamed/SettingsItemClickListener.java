/*
 * Dispatches taps on the deep settings list by the Integer tag that DeepSettingsAdapter sets on
 * each row view, not by the row's position.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import selnofen.CDeepSettingsActivity;

public final class SettingsItemClickListener implements AdapterView.OnItemClickListener {
	
	private CDeepSettingsActivity activity;
	
	public SettingsItemClickListener (CDeepSettingsActivity owner) {
		this.activity = owner;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		CDeepSettingsActivity.getLog ();
		
		try {
			// Keys 1 and 2 both request an unlock, passing 0 or 1 as the second argument. Keys 3
			// to 7 each open one dialog or screen. Header rows carry tag 0 and fall to the
			// default. A view with no Integer tag throws, and the click is dropped after logging.
			switch ((Integer) view.getTag()) {
				case 1: {
					CDeepSettingsActivity.getLog ();
					CDeepSettingsActivity.requestUnlockSilently (CDeepSettingsActivity.getContext (activity), 0);
					break;
				}
				case 2: {
					CDeepSettingsActivity.getLog ();
					CDeepSettingsActivity.requestUnlockSilently (CDeepSettingsActivity.getContext (activity), 1);
					break;
				}
				case 3: {
					CDeepSettingsActivity.getLog ();
					CDeepSettingsActivity.showModeDialog (CDeepSettingsActivity.getContext (activity));
					break;
				}
				case 4: {
					CDeepSettingsActivity.getLog ();
					CDeepSettingsActivity.showHelpResetConfirm (CDeepSettingsActivity.getContext (activity));
					break;
				}
				case 5: {
					CDeepSettingsActivity.getLog ();
					CDeepSettingsActivity.showAppResetConfirm (CDeepSettingsActivity.getContext (activity));
					break;
				}
				case 6: {
					CDeepSettingsActivity.getLog ();
					CDeepSettingsActivity.launchUserAccess (CDeepSettingsActivity.getContext (activity));
					break;
				}
				case 7: {
					CDeepSettingsActivity.getLog ();
					CDeepSettingsActivity.openImportExport (CDeepSettingsActivity.getContext (activity));
					break;
				}
				default: {
					CDeepSettingsActivity.getLog ();
					break;		
				}
			}
		} catch (Exception e) {
			CDeepSettingsActivity.getLog ();
		}
		
		CDeepSettingsActivity.getLog ();
	}
}
