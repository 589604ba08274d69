/*
 * Answers the channel delete confirmation through deleteSelectedChannelFor, so the deletion uses
 * whichever channel id the last click or long click stored in the activity.
 */
package unnamed;

import talberio.CChannelsActivity;

/**
 * Confirmation listener for the channels screen. onConfirmed acts on the selected channel; onDeclined does
 * nothing.
 */
public final class ChannelsActivityCallback implements ConfirmListener {

	private CChannelsActivity activity = null;
	
	public ChannelsActivityCallback(CChannelsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onConfirmed() {
		CChannelsActivity.getLog();
		// A failed deletion is caught here and never reaches the code that showed the
		// confirmation.
		try {
			CChannelsActivity.getLog();
			CChannelsActivity.deleteSelectedChannelFor(CChannelsActivity.getSelf(activity));
		}
		catch (Exception ex) {
			CChannelsActivity.getLog();
			LogLevel level = LogLevel.ERR;
		}
		CChannelsActivity.getLog();
	}

	@Override
	public final void onDeclined() {
		CChannelsActivity.getLog();
		try {
			CChannelsActivity.getLog();
		}
		catch (Exception ex) {
			CChannelsActivity.getLog();
			LogLevel level = LogLevel.ERR;
		}
		CChannelsActivity.getLog();
	}
}
