package unnamed;

import selnofen.CDeepSettingsActivity;

/**
 * Confirm handler that calls enableDefaults. Cancel only logs.
 */
public final class ResetListener implements ConfirmListener {
	
	private CDeepSettingsActivity activity;
	
	public ResetListener (CDeepSettingsActivity owner) {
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
			// Exceptions are swallowed, so a failure gives the user no feedback.
			CDeepSettingsActivity.enableDefaults (CDeepSettingsActivity.getContext (activity));
		} catch (Exception e) {
			CDeepSettingsActivity.getLog();
		}
		
		CDeepSettingsActivity.getLog();
	}
}
