package unnamed;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import talberio.CChannelsActivity;

/**
 * Shows a menu titled with the channel's short label. ChannelMenuClickListener handles the
 * choice.
 */
public final class ChannelLongClickListener implements AdapterView.OnItemLongClickListener {
	
	final CChannelsActivity activity;
	
	public ChannelLongClickListener(CChannelsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		CChannelsActivity.getLog();
		Object params[] = { parent, view, position, id };
		params = null;
		try {
			// Selects by the channel id stored in the row tag. The dialog listener reads it back
			// through getSelectedId.
			CChannelsActivity.setSelectedId(activity, (Integer)view.getTag());
			CChannelsActivity.getLog();
			params = new Object[1];
			params[0] = CChannelsActivity.getSelectedId(activity);
			params = null;
			AlertDialog.Builder builder = new AlertDialog.Builder(CChannelsActivity.getSelf(activity));
			builder.setTitle(CChannelsActivity.getConfig(activity).getChannels().findCredential(CChannelsActivity.getSelectedId(activity)).getShortLabel());
			builder.setItems(CChannelsActivity.getMenuLabels(activity), new ChannelMenuClickListener(this));
			AlertDialog choiceDialog = builder.create();
			choiceDialog.show();
		}
		catch (Exception ex) {
			CChannelsActivity.getLog();
			LogLevel level = LogLevel.ERR;
		}
		CChannelsActivity.getLog();
		// Always reports the long click as consumed, so no regular item click follows, even when
		// the dialog was not shown.
		return (true);
	}
}
