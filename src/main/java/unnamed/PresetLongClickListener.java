/*
 * Shows an action menu on a long press of a preset row. It stores the row's tag as the selected
 * id, then builds a dialog titled with that preset's label and listing the activity's action
 * labels. The choice goes to a PresetMenuClickListener, which reads the selected id back through
 * this object's activity field.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import jalbetix.CPresetsActivity;

public final class PresetLongClickListener implements AdapterView.OnItemLongClickListener
{
	final CPresetsActivity activity;

	public PresetLongClickListener( CPresetsActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick( AdapterView parent, View view, int position, long id )
	{
		CPresetsActivity.getLogger();

		try
		{
			CPresetsActivity.setSelectedId( this.activity, (Integer) view.getTag());
			CPresetsActivity.getLogger();
			CPresetsActivity.getSelectedId(this.activity);
			AlertDialog.Builder builder = new AlertDialog.Builder(CPresetsActivity.getSelf(this.activity));
			builder.setTitle(CPresetsActivity.getPresetManager(this.activity).getPresets().getPreset(CPresetsActivity.getSelectedId(this.activity)).getLabel());
			builder.setItems(CPresetsActivity.getActionLabels(this.activity),new PresetMenuClickListener(this));

			builder.create().show();
		}
		catch( Exception e )
		{
			CPresetsActivity.getLogger().catching(LogLevel.ERR, e);
		}

		CPresetsActivity.getLogger();
		// Returning true marks the long press as handled, so the list does not also deliver it as
		// a normal click.
		return true;
	}
}
