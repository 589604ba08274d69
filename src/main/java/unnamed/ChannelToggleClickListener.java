/*
 * Click handler that acts on the key of the held CChannelActivity depending on whether the
 * password is visible.
 */
package unnamed;

import android.view.View;

import talberio.CChannelActivity;

public final class ChannelToggleClickListener implements View.OnClickListener {
  private CChannelActivity activity;

  public ChannelToggleClickListener(CChannelActivity context) {
    this.activity = context;
  }

	@Override
	public final void onClick(View v) {
		try {
			// While the password is hidden the click unlocks the key; once it is visible the click
			// calls revealPassword instead, both on the activity from getSelf.
			if(!CChannelActivity.isPasswordVisible(activity)) {
				CChannelActivity.unlockKeyFor(CChannelActivity.getSelf(activity));
			} else {
				CChannelActivity.revealPassword(CChannelActivity.getSelf(activity));
			}
		} catch(Exception e) {
			// Errors are ignored
		}
	}
}
