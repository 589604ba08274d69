/*
 * Cancel button handler for a CChannelActivity.
 */
package unnamed;

import android.view.View;

import talberio.CChannelActivity;

public final class ChannelCancelClickListener implements View.OnClickListener {
  private CChannelActivity activity;

  public ChannelCancelClickListener(CChannelActivity context) {
    this.activity = context;
  }

	@Override
	public final void onClick(View view) {
	  try {
		  // A label-only activity is closed outright; otherwise its fields are refreshed with
		  // false, where the edit handler passes true.
		  if(CChannelActivity.isLabelOnly(activity)) {
			  CChannelActivity.getSelf(activity).finish();
		  } else {
			  CChannelActivity.refreshFieldsFor(activity, false);
		  }
	  } catch(Exception e) {
		  // Errors are ignored
	  }
	}
}
