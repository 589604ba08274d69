/*
 * Feeds the channels list view from its own copy of a list of Credential objects. getView inflates
 * or reuses a row, fills its three text views and tags it with the channel id that the click
 * listeners read back as the selected channel. setItems does not notify the list view itself.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.primx.wabiz.trial.R;

import java.util.ArrayList;

import talberio.CChannelsActivity;

/**
 * Adapter that populates the channels list view
 *
 */
public final class ChannelListAdapter extends BaseAdapter {
	
	/**
	 * Owned copy: the constructor and setItems copy entries in, so later changes to the caller's
	 * list do not show up here.
	 */
	private ArrayList items = null;
	private CChannelsActivity activity = null;
	
	public ChannelListAdapter(CChannelsActivity activity, ArrayList items) {
		super ();
		this.activity = activity;
		CChannelsActivity.getLog();
		// The list is created before addAll, so a null items argument leaves an empty list and the
		// adapter reports zero rows.
		try {
			this.items = new ArrayList();
			this.items.addAll(items);
		}
		catch (Exception ex) {
			CChannelsActivity.getLog();
			LogLevel level = LogLevel.ERR;
		}
		CChannelsActivity.getLog();
	}
	
	/**
	 * Unlike the constructor, a failure here is rethrown, and clear may already have emptied the
	 * list by then.
	 */
	public final void setItems(ArrayList items) {
		CChannelsActivity.getLog();
		try {
			this.items.clear();
			this.items.addAll(items);
		}
		catch (Exception ex) {
			CChannelsActivity.getLog();
			LogLevel level = LogLevel.ERR;
			throw (ex);
		}
		CChannelsActivity.getLog();
	}

	@Override
	public final int getCount() {
		CChannelsActivity.getLog();
		int count = 0;
		try {
			count = items.size();
		}
		catch (Exception ex) {
			CChannelsActivity.getLog();
			LogLevel level = LogLevel.ERR;
		}
		CChannelsActivity.getLog();
		Object params[] = new Object[1];
		params[0] = count;
		params = null;
		return count;
	}

	@Override
	public final Object getItem(int position) {
		CChannelsActivity.getLog();
		Object item = null;
		Object params[] = new Object[1];
		params[0] = position;
		params = null;
		try {
			// An out-of-range position throws inside the try, is caught, and null is returned.
			item = items.get(position);
		}
		catch (Exception ex) {
			CChannelsActivity.getLog();
			LogLevel level = LogLevel.ERR;
		}
		CChannelsActivity.getLog();
		params = new Object[1];
		params[0] = item;
		params = null;
		return item;
	}

	@Override
	public final long getItemId(int position) {
		// Row ids are positions, not channel ids; the channel id travels in the row tag instead.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		CChannelsActivity.getLog();
		View channelView = convertView;
		Object params[] = { position, channelView, parent };
		params = null;
		try {
			// A non-null convertView is a recycled row; every text and the tag are overwritten
			// below, so nothing from its previous channel remains.
			if (channelView == null) {
				channelView = CChannelsActivity.getDialogHelper(activity).inflateView(R.layout.channel_detailed_row, CChannelsActivity.getSelf(activity), true);
			}
			TextView label      = (TextView) channelView.findViewById(R.id.tvChannelDetailedLabel);
			TextView shortLabel = (TextView) channelView.findViewById(R.id.tvChannelDetailedID);
			TextView descriptionView = (TextView) channelView.findViewById(R.id.tvChannelDetailedDescription);
			Credential channel = (Credential) items.get(position);
			label.setText(channel.getLabel());
			shortLabel.setText(channel.getShortLabel());
			String description = channel.getDescription();
			// A null or empty description shows the IDS_NO_DESCRIPTION text; otherwise line breaks
			// become spaces, so "Line one\nLine two" shows as "Line one Line two".
			descriptionView.setText((description != null) && (description.length() != 0)? new String(description).replace("\n", " "): activity.getString(R.string.IDS_NO_DESCRIPTION));
			channelView.setTag(Integer.valueOf(channel.getId()));
		}
		catch (Exception ex) {
			CChannelsActivity.getLog();
			LogLevel level = LogLevel.ERR;
		}
		CChannelsActivity.getLog();
		params = new Object[1];
		params[0] = channelView;
		params = null;
		return (channelView);
	}
}
