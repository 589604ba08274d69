/*
 * Supplies a list view with one row per channel, each a Credential showing its label and short
 * label. The constructor copies the given list into the adapter's own list, so later adds or
 * removals on the caller's list are not seen. getView reads rows from that copy by position and
 * tags each view with the channel's id.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.primx.wabiz.trial.R;

import java.util.ArrayList;

import jalbetix.CPresetActivity;

public final class ChannelAdapter extends BaseAdapter
{
	private CPresetActivity activity = null;
	private ArrayList items = null;

	public ChannelAdapter( CPresetActivity presetActivity, ArrayList channels )
	{
		super();
		CPresetActivity.getLog();
		this.activity = presetActivity;

		try
		{
			// The list is created before the copy, so if addAll throws, for example on a null
			// argument, the adapter keeps an empty list and getCount returns 0.
			items = new ArrayList();
			items.addAll(channels);
		}
		catch( Exception e )
		{
			CPresetActivity.getLog();
			LogLevel level = LogLevel.ERR;
		}

		CPresetActivity.getLog();
	}

	@Override
	public int getCount()
	{
		CPresetActivity.getLog();
		int count = 0;

		try
		{
			count = items.size();
		}
		catch( Exception e )
		{
			CPresetActivity.getLog();
			LogLevel level = LogLevel.ERR;
		}

		CPresetActivity.getLog();
		return count;
	}

	@Override
	public Object getItem( int position )
	{
		CPresetActivity.getLog();
		Object obj = null;

		try
		{
			obj = items.get(position);
		}
		catch( Exception e )
		{
			CPresetActivity.getLog();
			LogLevel level = LogLevel.ERR;
		}

		CPresetActivity.getLog();
		return obj;
	}

	@Override
	public long getItemId( int position )
	{
		// The row position doubles as the item id; the channel's own id is carried in the view tag
		// instead.
		return position;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent )
	{
		CPresetActivity.getLog();

		try
		{
			// A recycled row is reused as is; only its two text fields and its tag are
			// overwritten.
			if( convertView == null )
			{
				convertView = CPresetActivity.getDialogHelper(this.activity).inflateView(R.layout.channel_row,CPresetActivity.getActivity(this.activity),true);
			}

			TextView tvLabel = (TextView) convertView.findViewById(R.id.tvChannelLabel);
			TextView tvID = (TextView) convertView.findViewById(R.id.tvChannelID);

			Credential channel = (Credential) items.get(position);
			tvLabel.setText(channel.getLabel());
			tvID.setText(channel.getShortLabel());

			convertView.setTag(channel.getId());
		}
		catch( Exception e )
		{
			CPresetActivity.getLog();
			LogLevel level = LogLevel.ERR;
		}

		CPresetActivity.getLog();
		return convertView;
	}
}
