/*
 * Handles a confirm dialog from the deep settings screen. Declining only touches the log, while
 * confirming calls enableDefaults with the activity's context.
 */
package unnamed;

import selnofen.CDeepSettingsActivity;

public final class HelpResetListener implements ConfirmListener {
	
	private CDeepSettingsActivity activity;
	
	public HelpResetListener (CDeepSettingsActivity owner) {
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
			// A failure is logged; the user gets no feedback.
			CDeepSettingsActivity.enableDefaults (CDeepSettingsActivity.getContext (activity));
		} catch (Exception e) {
			CDeepSettingsActivity.getLog().error(e);
		}
		
		CDeepSettingsActivity.getLog();
	}
}
