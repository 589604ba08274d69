/*
 * Feeds the settings screen a fixed list of six strings: two section headers at positions 0 and 3,
 * and four selectable rows after each of them. getView inflates a header or a row layout for each
 * position, sets an icon on rows and tags each view with an action code, which
 * SettingsClickListener switches on. isEnabled and areAllItemsEnabled keep the headers from being
 * selectable.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.primx.wabiz.trial.R;

import java.util.ArrayList;

import zaltalix.CSettingsUI;

public final class SettingsAdapter extends BaseAdapter
{
	private CSettingsUI settings = null;
	private ArrayList items = null;

	public SettingsAdapter(CSettingsUI settingsUI)
	{
		super();
		this.settings = settingsUI;
		CSettingsUI.getLogger();

		try
		{
			// The order of these adds fixes the position layout that isSectionHeader, getView and
			// the tag codes all assume, so inserting a row means updating all three.
			items = new ArrayList();
			items.add(CSettingsUI.getSelf(settings).getString(R.string.IDS_MESSAGING_SETTINGS_TITLE));
			items.add(CSettingsUI.getSelf(settings).getString(R.string.IDS_PRESETS_SETTINGS_ROW));
			items.add(CSettingsUI.getSelf(settings).getString(R.string.IDS_CHANNELS_SETTINGS_ROW));
			items.add(CSettingsUI.getSelf(settings).getString(R.string.IDS_DEEP_SETTINGS_TITLE));
			items.add(CSettingsUI.getSelf(settings).getString(R.string.IDS_DEEP_SETTINGS_ROW));
			items.add(CSettingsUI.getSelf(settings).getString(R.string.IDS_DEEP_SETTINGS_ABOUT));
		}
		catch(Exception e)
		{
			CSettingsUI.getLogger();
			LogLevel level = LogLevel.ERR;
		}

		CSettingsUI.getLogger();
	}

	private static boolean isSectionHeader(int position)
	{
		CSettingsUI.getLogger();

		// Positions 0 and 3 hold the two title strings; every other position is a selectable row.
		boolean result = (position == 0) | (position == 3) ? true : false;

		CSettingsUI.getLogger();
		return result;
	}

	@Override
	public boolean areAllItemsEnabled()
	{
		// Returning false makes the list ask isEnabled for each position, which is what keeps the
		// headers from being clicked.
		return false;
	}

	@Override
	public int getCount()
	{
		CSettingsUI.getLogger();
		int count = 0;

		try
		{
			count = items.size();
		}
		catch(Exception e)
		{
			CSettingsUI.getLogger();
			LogLevel level = LogLevel.ERR;
		}

		CSettingsUI.getLogger();
		return count;
	}

	@Override
	public Object getItem(int position)
	{
		CSettingsUI.getLogger();
		Object obj = null;

		try
		{
			obj = items.get(position);
		}
		catch(Exception e)
		{
			CSettingsUI.getLogger();
			LogLevel level = LogLevel.ERR;
		}

		CSettingsUI.getLogger();
		return obj;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		CSettingsUI.getLogger();
		View view = null;
		Integer tagValue = -1;

		try
		{
			// ivIcon stays null for headers. The position checks below never match 0 or 3, so it
			// is only used with the row layout.
			ImageView ivIcon = null;
			TextView tvLabel = null;

			// A fresh view is inflated on every call and convertView is ignored. The adapter uses two
			// layouts and declares no view types, so a recycled view could be the wrong layout.
			if(isSectionHeader(position))
			{
				view = DialogHelper.getInstance().inflateView(R.layout.list_section_header, CSettingsUI.getSelf(settings), true);
				tvLabel = (TextView) view.findViewById(R.id.tvSectionHeader);
				tagValue = new Integer(0);
			} else
			{
				view = DialogHelper.getInstance().inflateView(R.layout.settings_row, CSettingsUI.getSelf(settings), true);
				ivIcon = (ImageView) view.findViewById(R.id.ivSetting);
				tvLabel = (TextView) view.findViewById(R.id.tvSetting);
			}

			// The tag codes skip over the second header: positions 1, 2, 4 and 5 get codes 1, 2, 3
			// and 4, and headers get 0. For example, tapping position 4 yields code 3.
			if(position == 1)
			{
				ivIcon.setImageResource(R.drawable.favorite);
				tagValue = new Integer(1);
			} else
			{
				if(position == 2)
				{
					ivIcon.setImageResource(R.drawable.channel);
					tagValue = new Integer(2);
				} else
				{
					if(position == 4)
					{
						ivIcon.setImageResource(R.drawable.deep_settings);
						tagValue = new Integer(3);
					} else
					{
						if(position == 5)
						{
							ivIcon.setImageResource(R.drawable.deep_settings);
							tagValue = new Integer(4);
						}
					}
				}
			}

			tvLabel.setText((CharSequence) items.get(position));
			view.setTag(tagValue);
		}
		catch(Exception e)
		{
			CSettingsUI.getLogger();
			LogLevel level = LogLevel.ERR;
		}

		CSettingsUI.getLogger();
		return view;
	}

	@Override
	public boolean isEnabled(int position)
	{
		CSettingsUI.getLogger();
		boolean result = true;

		try
		{
			result = isSectionHeader(position) ? false : true;
		}
		catch(Exception e)
		{
			CSettingsUI.getLogger();
			LogLevel level = LogLevel.ERR;
		}

		CSettingsUI.getLogger();
		return result;
	}
}
