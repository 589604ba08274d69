/*
 * Dispatches the long-click menu choice on the channel that ChannelLongClickListener selected,
 * reaching the activity through that listener's activity field. Choice 0 opens the channel screen
 * with request code 101; choice 1 shows a confirmation whose answer goes to the activity's dialog
 * listener. Any other index and any exception are ignored.
 */
package unnamed;

import android.content.DialogInterface;

import com.primx.wabiz.trial.R;

import talberio.CChannelsActivity;

/**
 * Handles the choice made in the menu shown on long click on a channels list item:
 * 0 edits the channel, 1 asks to confirm its deletion.
 */
final class ChannelMenuClickListener implements DialogInterface.OnClickListener {
	
	/**
	 * Kept only to reach owner.activity, which holds the selected channel id.
	 */
	private ChannelLongClickListener owner = null;
	
	ChannelMenuClickListener(ChannelLongClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			switch (which) {
			case 0:
				CChannelsActivity.getLog();
				CChannelsActivity.startChannelActivityFor(CChannelsActivity.getSelf(owner.activity), 101, CChannelsActivity.getSelectedId(owner.activity));
				break;
			case 1:
				CChannelsActivity.getLog();
				CChannelsActivity.getDialogHelper(owner.activity).showConfirm(CChannelsActivity.getSelf(owner.activity),
																	CChannelsActivity.getSelf(owner.activity).getString(R.string.IDS_CHANNEL_DELETE_CONFIRMATION_TITLE),
																	CChannelsActivity.getSelf(owner.activity).getString(R.string.IDS_DELETE_CHANNEL_CONFIRMATION_PROMPT),
																	CChannelsActivity.getDialogListener(owner.activity));
				break;
			default:
				break;
			}
		}
		catch (Exception ex) {
		}
	}
}
