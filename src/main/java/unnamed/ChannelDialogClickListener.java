/*
 * Dialog button handler that shows the activity's current channel id parts and then closes the
 * dialog.
 */
package unnamed;

import android.content.DialogInterface;

import talberio.CChannelActivity;

public final class ChannelDialogClickListener implements DialogInterface.OnClickListener {
	private CChannelActivity activity;

	public ChannelDialogClickListener(CChannelActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			// The channel id list needs at least three entries; if any step throws, dismiss is
			// skipped and the dialog stays open.
			CChannelActivity.showChannelIdFor(activity, (String) CChannelActivity.getChannelId(activity).get(0), (String) CChannelActivity.getChannelId(activity).get(1), (String) CChannelActivity.getChannelId(activity).get(2));
			dialog.dismiss();
		} catch(Exception e) {
			// Errors are ignored
		}
	}
}
