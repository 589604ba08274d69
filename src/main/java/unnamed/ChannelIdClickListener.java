/*
 * Click handler that opens the channel id dialog of the held CChannelActivity and ignores any
 * exception thrown while showing it.
 */
package unnamed;

import android.view.View;

import talberio.CChannelActivity;

public final class ChannelIdClickListener implements View.OnClickListener {
  private CChannelActivity activity;

  public ChannelIdClickListener(CChannelActivity context) {
    this.activity = context;
  }

	@Override
	public final void onClick(View view) {
	  try {
		  CChannelActivity.showChannelIdDialog(activity);
	  } catch(Exception e) {
		  // Errors are ignored
	  }
	}
}
