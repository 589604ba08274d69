/*
 * Handles a tap on a row of the channels list by selecting that row's channel and opening the
 * channel screen for it with request code 102; exceptions are caught and the tap is dropped.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import talberio.CChannelsActivity;

public final class ChannelClickListener implements AdapterView.OnItemClickListener {
	
	private CChannelsActivity activity = null;
	
	public ChannelClickListener(CChannelsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CChannelsActivity.getLog();
		Object params[] = { parent, view, position, id };
		params = null;
		try {
			// The row tag holds the channel id that ChannelListAdapter.getView stored, so a tag
			// that is not an Integer fails here and is caught below.
			CChannelsActivity.setSelectedId(activity, (Integer) view.getTag());
			CChannelsActivity.getLog();
			params = new Object[1];
			params[0] = CChannelsActivity.getSelectedId(activity);
			params = null;
			CChannelsActivity.startChannelActivityFor(CChannelsActivity.getSelf(activity), 102, CChannelsActivity.getSelectedId(activity));
		}
		catch (Exception ex) {
			CChannelsActivity.getLog();
			LogLevel level = LogLevel.ERR;
		}
		CChannelsActivity.getLog();
	}
}
