/*
 * Carries out the action picked from the long-press menu. It relies on PresetLongClickListener
 * having stored the selected preset id in the activity before the menu appeared.
 */
package unnamed;

import android.content.DialogInterface;

import com.primx.wabiz.trial.R;

import jalbetix.CPresetsActivity;

/**
 * Handles the choice from the long-press menu. which is the index of the picked action label.
 */
final class PresetMenuClickListener implements DialogInterface.OnClickListener
{
	private PresetLongClickListener owner = null;

	PresetMenuClickListener( PresetLongClickListener owner )
	{
		this.owner = owner;
	}

	@Override
	public void onClick( DialogInterface dialog, int which )
	{
		switch( which )
		{
			// Index 0 opens the preset editor with 101 and the selected id, the same call a row
			// tap makes with 102.
			case 0:

				try
				{
					CPresetsActivity.getLogger();
					CPresetsActivity.startPresetEditor(CPresetsActivity.getSelf(owner.activity), 101, CPresetsActivity.getSelectedId(owner.activity), -1);
				}
				catch( Exception e )
				{
					CPresetsActivity.getLogger().catching(LogLevel.ERR, e);
				}

				break;
			// Index 1 only asks for confirmation, using the delete title and prompt strings. What
			// happens after the answer is left to the activity's presets callback, so nothing is
			// removed here.
			case 1:

				try
				{
					CPresetsActivity.getLogger();
					CPresetsActivity.getAppManager(this.owner.activity)
							.showConfirm(CPresetsActivity.getSelf(this.owner.activity),
									CPresetsActivity.getSelf(this.owner.activity)
											.getString(R.string.IDS_PRESET_DELETE_CONFIRMATION_TITLE),
									CPresetsActivity.getSelf(this.owner.activity)
											.getString(R.string.IDS_DELETE_PRESET_CONFIRMATION_PROMPT), CPresetsActivity
											.getPresetsCallback(this.owner.activity));
				}
				catch( Exception e )
				{
					CPresetsActivity.getLogger().catching(LogLevel.ERR, e);
				}

				break;
			default:
				break;
		}
	}
}
