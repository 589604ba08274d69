/*
 * Handles a confirm dialog from the deep settings screen. Confirming calls resetSettings with the
 * activity's context, and any failure is caught with no further action. Declining does nothing
 * beyond the log calls.
 */
package unnamed;

import selnofen.CDeepSettingsActivity;

public final class ResetAppListener implements ConfirmListener {
	
	private CDeepSettingsActivity activity;
	
	public ResetAppListener (CDeepSettingsActivity owner) {
		this.activity = owner;
	}

	@Override
	public final void onDeclined() {
		CDeepSettingsActivity.getLog();
		CDeepSettingsActivity.getLog();
	}
	
	@Override
	public final void onConfirmed() {
		CDeepSettingsActivity.getLog();
		
		try {
			CDeepSettingsActivity.resetSettings (CDeepSettingsActivity.getContext (activity));
		} catch (Exception e) {
			CDeepSettingsActivity.getLog();
		}
		
		CDeepSettingsActivity.getLog();
	}
}
