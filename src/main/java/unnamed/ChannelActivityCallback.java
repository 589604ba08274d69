/*
 * Confirm listener that asks CChannelActivity to delete the channel for the held activity on
 * confirmation and swallows any error; declining does nothing.
 */
package unnamed;

import talberio.CChannelActivity;

public final class ChannelActivityCallback implements ConfirmListener {
  private CChannelActivity activity;

  public ChannelActivityCallback(CChannelActivity context) {
    this.activity = context;
  }

	@Override
	public final void onConfirmed() {
	  try {
		  CChannelActivity.deleteChannelFor(activity);
	  } catch(Exception e) {
		  // Errors are ignored
	  }
	}

	@Override
	public final void onDeclined() {
	}
}
