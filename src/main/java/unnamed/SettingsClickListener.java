/*
 * Opens the screen matching a tapped settings row, chosen by the code SettingsAdapter put in the
 * view tag rather than by position. Codes 1 to 3 start the presets, channels and deep settings
 * activities, and 4 shows the about view. Code 0, given to section headers, does nothing, as does
 * any unknown code.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import talberio.CChannelsActivity;

import selnofen.CDeepSettingsActivity;

import jalbetix.CPresetsActivity;

import zaltalix.CSettingsUI;

public final class SettingsClickListener implements AdapterView.OnItemClickListener
{
	private CSettingsUI settings = null;

	public SettingsClickListener(CSettingsUI settingsUI)
	{
		settings = settingsUI;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		CSettingsUI.getLogger();

		try
		{
			// The tag must be an Integer; a null or different tag makes the cast or unboxing
			// throw, and the catch below drops the click.
			switch((Integer) view.getTag())
			{
				case 0:
					CSettingsUI.getLogger();
					break;
				case 1:
					CSettingsUI.getLogger();
					Intent intent = new Intent(CSettingsUI.getSelf(settings), CPresetsActivity.class);
					settings.startActivity(intent);
					break;
				case 2:
					CSettingsUI.getLogger();
					intent = new Intent(CSettingsUI.getSelf(settings), CChannelsActivity.class);
					settings.startActivity(intent);
					break;
				case 3:
					CSettingsUI.getLogger();
					intent = new Intent(CSettingsUI.getSelf(settings), CDeepSettingsActivity.class);
					settings.startActivity(intent);
					break;
				case 4:
					CSettingsUI.getLogger();
					CSettingsUI.showAbout(CSettingsUI.getSelf(settings));
					break;
				default:
					CSettingsUI.getLogger();
					break;
			}
		}
		catch(Exception e)
		{
			CSettingsUI.getLogger();
			LogLevel level = LogLevel.ERR;
		}

		CSettingsUI.getLogger();
	}
}
