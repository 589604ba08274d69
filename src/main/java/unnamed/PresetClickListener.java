/*
 * Opens the preset editor for a tapped row. The row's tag, which PresetAdapter set to the preset
 * id, is first stored as the activity's selected id, and that stored value is then passed to
 * startPresetEditor with 102. A tag that is not an Integer fails the cast, so nothing opens.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import jalbetix.CPresetsActivity;

public final class PresetClickListener implements AdapterView.OnItemClickListener
{
	private CPresetsActivity activity = null;

	public PresetClickListener( CPresetsActivity presetActivity )
	{
		this.activity = presetActivity;
	}

	@Override
	public void onItemClick( AdapterView parent, View view, int position, long id )
	{
		CPresetsActivity.getLogger();

		try
		{
			CPresetsActivity.setSelectedId( this.activity, (Integer) view.getTag());
			CPresetsActivity.getLogger();
			CPresetsActivity.getSelectedId(this.activity);
			CPresetsActivity.startPresetEditor(CPresetsActivity.getSelf(this.activity), 102, CPresetsActivity.getSelectedId(this.activity), -1);
		}
		catch( Exception e )
		{
			CPresetsActivity.getLogger();
			LogLevel level = LogLevel.ERR;
		}

		CPresetsActivity.getLogger();
	}
}
