/*
 * Feeds a settings list with ten fixed rows whose titles come from string resources in order.
 * Positions 0, 3 and 5 are disabled section headers. Every other row is inflated as a detail row
 * with an icon. getView tags each view with an Integer key that SettingsItemClickListener switches
 * on, so the tag, not the position, picks the action. Rows 2 and 4 also show a summary built from
 * the current remember time and the enabled destinations. FlagSelectionListener and
 * IntervalSelectionListener refresh these through notifyDataSetChanged.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.primx.wabiz.trial.R;

import java.util.ArrayList;

import selnofen.CDeepSettingsActivity;

public final class DeepSettingsAdapter extends BaseAdapter {

	private CDeepSettingsActivity activity;
	
	/**
	 * Ten titles indexed by list position, and isSectionHeader and getView depend on this order.
	 * If building fails partway, the list holds only the titles added so far.
	 */
	private ArrayList titles;

	public DeepSettingsAdapter (CDeepSettingsActivity owner) {
		super();
		
		this.activity = owner;
		CDeepSettingsActivity.getLog ();
		
		try {
			titles = new ArrayList ();
			
			titles.add (CDeepSettingsActivity.getContext (activity).getString(R.string.IDS_DEEP_SETTINGS_SECURITY_SECTION_TITLE));
			titles.add (CDeepSettingsActivity.getContext (activity).getString(R.string.IDS_DEEP_SETTINGS_SECURITY_CHANGE_UA));
			titles.add (CDeepSettingsActivity.getContext (activity).getString(R.string.IDS_DEEP_SETTINGS_SECURITY_UA_MEMO));
			titles.add (CDeepSettingsActivity.getContext (activity).getString(R.string.IDS_DEEP_SETTINGS_MESSAGING_SECTION_TITLE));
			titles.add (CDeepSettingsActivity.getContext (activity).getString(R.string.IDS_DEEP_SETTINGS_USAGE_ENCRYPT_TO));
			titles.add (CDeepSettingsActivity.getContext (activity).getString(R.string.IDS_DEEP_SETTINGS_APPLICATION_SECTION));
			titles.add (CDeepSettingsActivity.getContext (activity).getString(R.string.IDS_DEEP_SETTINGS_WATCH_TUTORIAL));
			titles.add (CDeepSettingsActivity.getContext (activity).getString(R.string.IDS_DEEP_SETTINGS_FIRST_RUN));
			titles.add (CDeepSettingsActivity.getContext (activity).getString(R.string.IDS_DEEP_SETTINGS_EXPORT));
			titles.add (CDeepSettingsActivity.getContext (activity).getString(R.string.IDS_DEEP_SETTINGS_RESET));
		} catch (Exception e) {
			CDeepSettingsActivity.getLog ();
		}
		
		CDeepSettingsActivity.getLog ();
	}
	
	private static boolean isSectionHeader (int position) {
		CDeepSettingsActivity.getLog();
		
		boolean isHeader = false;
		
		// These positions must match the slots of the section titles in the titles list.
		if ((position == 0) || (position == 3) || (position == 5)) {
			isHeader = true;
		}
		
		CDeepSettingsActivity.getLog();
		return isHeader;
	}


	@Override
	public final boolean areAllItemsEnabled() {
		// Returning false makes the list ask isEnabled for each position, so header rows cannot be
		// clicked.
		return false;
	}

	@Override
	public final boolean isEnabled (int position) {
		CDeepSettingsActivity.getLog();
		
		boolean isEnabled = true;
		
		try {
			isEnabled = (isSectionHeader (position) == false);
		} catch (Exception e) {
			CDeepSettingsActivity.getLog();
		}
		
		CDeepSettingsActivity.getLog();
		return isEnabled;
	}

	@Override
	public final int getCount() {
		CDeepSettingsActivity.getLog();
		
		int count = 0;
		
		try {
			count = titles.size();
		} catch (Exception e) {
			CDeepSettingsActivity.getLog();
		}
		
		CDeepSettingsActivity.getLog();
		return count;
	}

	@Override
	public final Object getItem(int position) {
		CDeepSettingsActivity.getLog();
		
		Object item = null;
		
		try {
			// A position out of range returns null instead of throwing.
			item = titles.get (position);
		} catch (Exception e) {
			CDeepSettingsActivity.getLog();
		}
		
		CDeepSettingsActivity.getLog();
		return item;
	}
	
	@Override
	public final long getItemId (int position) {
		// Ids are positions, since the rows never change order.
		return position;
	}
	
	@Override
	public final View getView (int position, View convertView, ViewGroup parent) {
		CDeepSettingsActivity.getLog();
		
		View vwReturnValue = null;
		
		// Stays -1 only when the view cannot be built. Headers get 0, and each detail row gets a
		// key from the switch below.
		Integer key = -1;
		
		try {
			ImageView icon = null;
			TextView subname = null;
			TextView name = null;
			
			if (isSectionHeader (position)) {
				// A new view is inflated on every call, and convertView is not used.
				vwReturnValue = CDeepSettingsActivity.getHelper(this.activity).inflateView (R.layout.list_section_header, CDeepSettingsActivity.getContext (activity), true);
				name = (TextView) vwReturnValue.findViewById (R.id.tvSectionHeader);
				key = new Integer (0);
			} else {
				vwReturnValue = CDeepSettingsActivity.getHelper(this.activity).inflateView (R.layout.deep_settings_detailed_row, CDeepSettingsActivity.getContext (activity), true);
				icon = (ImageView) vwReturnValue.findViewById (R.id.ivDeepSettings);
				name = (TextView) vwReturnValue.findViewById (R.id.tvDeepSettingsName);
				
				// Only rows 2 and 4 show a description; the others center their name
				if (position == 2 || position == 4) {					
					subname = (TextView) vwReturnValue.findViewById (R.id.tvDeepSettingsDescription);
				} else {
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) name.getLayoutParams ();
					
					lp.addRule (RelativeLayout.CENTER_IN_PARENT);
					name.setLayoutParams (lp);
				}
			}
			
			// Keys do not follow positions: 4 maps to 3, 6 to 6, 7 to 4, 8 to 7 and 9 to 5.
			// SettingsItemClickListener dispatches on these keys.
			switch (position) {
				case 1: {
					icon.setImageResource(R.drawable.deep_settings_change);
					key =  1;
					break;
				}
				case 2: {
					icon.setImageResource (R.drawable.deep_settings_change);
					int minutes = CDeepSettingsActivity.getSettings (activity).getInt (SettingKey.REMEMBER_PWD_TIME);
					// A value of 0 shows the never string. Otherwise, for example, 15 gives "15",
					// a space, then the short minutes string.
					subname.setText (minutes == 0 ? new String (String.format ("%s", activity.getString (R.string.IDS_NEVER))) : new String (String.format ("%d %s", minutes, activity.getString (R.string.IDS_SHORT_MINUTES))));
					key = 2;
					break;
				}
				case 4: {
					new ModeHelper (CDeepSettingsActivity.getContext (activity));
					icon.setImageResource(R.drawable.deep_settings_change);
					// Destinations are joined with ", " in the order SMS, mail, clipboard. For
					// example, with mail and clipboard on, the text is mail, then ", ", then
					// clipboard. With none on, the summary stays empty.
					String destination = new String ("");
					
					if (CDeepSettingsActivity.getSettings (activity).getBoolean (SettingKey.DESTINATION_SMS)) {
						ModeHelper.hasSmsApp ();
						destination = activity.getString (R.string.IDS_SMS);
					}
					
					if (CDeepSettingsActivity.getSettings (activity).getBoolean (SettingKey.DESTINATION_MAIL)) {
						ModeHelper.hasMailApp ();
						destination = new String (String.format("%s%s%s", destination, destination.length () > 0 ? ", " : "", activity.getString (R.string.IDS_MAIL)));
					}
					
					if (CDeepSettingsActivity.getSettings (activity).getBoolean (SettingKey.DESTINATION_CLIPBOARD)) {
						destination = new String (String.format("%s%s%s", destination, destination.length () > 0 ? ", " : "", activity.getString (R.string.IDS_CLPBD)));
					}
				
					subname.setText (destination);
					key = 3;
					break;
				}
				case 6: {
					icon.setImageResource(R.drawable.deep_settings_change);
					key = 6;
					break;
				}
				case 7: {
					icon.setImageResource(R.drawable.deep_settings_change);
					key = 4;
					break;
				}
				case 8: {
					icon.setImageResource(R.drawable.deep_settings_change);
					key = 7;
					break;
				}
				case 9: {
					icon.setImageResource(R.drawable.deep_settings_change);
					key = 5;
					break;
				}
				default: {
					CDeepSettingsActivity.getLog();
					break;
				}
			}
			name.setText ((CharSequence) this.titles.get (position));
			// The click listener reads this tag. A header's tag of 0 matches no click case.
			vwReturnValue.setTag (key);
		} catch (Exception e) {
			CDeepSettingsActivity.getLog();
		}
		
		CDeepSettingsActivity.getLog();
		// May return null if inflation failed, because exceptions here are only logged.
		return vwReturnValue;
	}
}
