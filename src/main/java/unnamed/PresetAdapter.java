/*
 * Lists presets in a list view, one detailed row per Preset showing the short label of its
 * channel, its label and a description built by the preset manager. The adapter keeps its own
 * list, filled by the constructor and replaced in place by setItems. getView reads a row from it
 * by position and stores the preset's id in the view tag, which the click and long-click listeners
 * later cast back to Integer as the selected id.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.primx.wabiz.trial.R;

import java.util.ArrayList;

import jalbetix.CPresetsActivity;

public final class PresetAdapter extends BaseAdapter
{
	private CPresetsActivity activity = null;
	private ArrayList items = null;

	public PresetAdapter( CPresetsActivity presetActivity, ArrayList presets )
	{
		super();
		this.activity = presetActivity;
		CPresetsActivity.getLogger();

		try
		{
			items = new ArrayList();
			items.addAll( presets );
		}
		catch( Exception e )
		{
			CPresetsActivity.getLogger();
			LogLevel level = LogLevel.ERR;
		}

		CPresetsActivity.getLogger();
	}

	public void setItems( ArrayList items )
	{
		CPresetsActivity.getLogger();

		try
		{
			// Clearing comes before adding, so if the argument is null the list is left empty and
			// the exception is rethrown to the caller, unlike the other methods here, which catch
			// and return defaults.
			this.items.clear();
			this.items.addAll( items );
		}
		catch( Exception e )
		{
			CPresetsActivity.getLogger();
			LogLevel level = LogLevel.ERR;
			throw e;
		}

		CPresetsActivity.getLogger();
	}

	@Override
	public int getCount()
	{
		CPresetsActivity.getLogger();
		int count = 0;

		try
		{
			count = items.size();
		}
		catch( Exception e )
		{
			CPresetsActivity.getLogger();
			LogLevel level = LogLevel.ERR;
		}

		CPresetsActivity.getLogger();
		return count;
	}

	@Override
	public Object getItem( int position )
	{
		CPresetsActivity.getLogger();
		Object obj = null;

		try
		{
			obj = items.get(position);
		}
		catch( Exception e )
		{
			CPresetsActivity.getLogger();
			LogLevel level = LogLevel.ERR;
		}

		CPresetsActivity.getLogger();
		return obj;
	}

	@Override
	public long getItemId( int position )
	{
		return position;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent )
	{
		CPresetsActivity.getLogger();

		try
		{
			if( convertView == null )
			{
				convertView = CPresetsActivity.getAppManager(this.activity)
						.inflateView(R.layout.preset_detailed_row, CPresetsActivity.getSelf(this.activity), true);
			}

			TextView tvID = (TextView) convertView.findViewById(R.id.tvPresetDetailedChannelID);
			TextView tvName = (TextView) convertView.findViewById(R.id.tvPresetDetailedName);
			TextView tvDescription = (TextView) convertView.findViewById(R.id.tvPresetDetailedDescription);
			Preset preset = (Preset) items.get(position);
			Credential channel = CPresetsActivity.getPresetManager(this.activity).getChannels().findCredential(preset.getChannelId());
			// When the channel is not active, the row shows the placeholder instead of its short
			// label, so the preset still gets a complete row.
			String channelLabel = channel.isActive() ? channel.getShortLabel() : "- - -";
			String presetDescription = CPresetsActivity.getPresetManager(this.activity).describePreset(preset);
			tvID.setText(channelLabel);
			tvName.setText(preset.getLabel());
			tvDescription.setText(presetDescription);

			convertView.setTag(preset.getId());
		}
		catch( Exception e )
		{
			CPresetsActivity.getLogger();
			LogLevel level = LogLevel.ERR;
		}

		CPresetsActivity.getLogger();
		return convertView;
	}
}
