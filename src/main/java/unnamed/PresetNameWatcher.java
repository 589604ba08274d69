package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import jalbetix.CPresetActivity;

/**
 * Writes every edit straight into the PresetReceiver whose position in infos is in the field's tag.
 */
public final class PresetNameWatcher implements TextWatcher
{
	private CPresetActivity activity = null;
	private EditText nameField = null;

	public PresetNameWatcher( CPresetActivity presetActivity, EditText presetName )
	{
		activity = presetActivity;
		nameField = presetName;
	}

	@Override
	public void afterTextChanged( Editable s )
	{
		CPresetActivity.getLog();

		try
		{
			/* Get the row position stored in the tag: */
			int row = (Integer) nameField.getTag();

			// The tag must already hold an Integer row position. Otherwise the cast fails and the
			// edit is not stored.
			PresetReceiver receiver = (PresetReceiver) CPresetActivity.getInfos(activity).get( row );

			receiver.name = nameField.getText().toString();
		}
		catch( Exception e )
		{
			CPresetActivity.getLog().catching(LogLevel.ERR, e);
		}

		CPresetActivity.getLog();
	}

	@Override
	public void beforeTextChanged( CharSequence s, int start, int count, int after )
	{
		// Marks this field as the focused edit before each change.
		CPresetActivity.setFocusedEdit(activity, nameField);
	}

	@Override
	public void onTextChanged( CharSequence s, int start, int before, int count )
	{
	}
}
