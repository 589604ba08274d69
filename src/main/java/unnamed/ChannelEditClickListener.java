/*
 * Edit button handler for a CChannelActivity, the counterpart of the cancel handler.
 */
package unnamed;

import android.view.View;

import talberio.CChannelActivity;

public final class ChannelEditClickListener implements View.OnClickListener {
  private CChannelActivity activity;

  public ChannelEditClickListener(CChannelActivity context) {
    this.activity = context;
  }

	@Override
	public final void onClick(View view) {
	  try {
		  // In the label-only state the click saves; otherwise it refreshes the fields with true.
		  if(CChannelActivity.isLabelOnly(activity)) {
			  CChannelActivity.doSave(activity);
		  } else {
			  CChannelActivity.refreshFieldsFor(activity, true);
		  }
	  } catch(Exception e) {
		  // Errors are ignored
	  }
	}
}
