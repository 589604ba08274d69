/*
 * Answers the three destination choices of a DestinationCallback by opening the preset editor from
 * the presets screen. Each handler passes 100 and -1 as the second and third arguments and differs
 * only in the last one: onSms passes 200, onMail 201 and onClipboard 202. A failed launch is
 * caught and the handler returns without opening anything.
 */
package unnamed;

import jalbetix.CPresetsActivity;

public final class PresetActionListener implements DestinationCallback
{
	private CPresetsActivity activity = null;

	public PresetActionListener( CPresetsActivity presetActivity )
	{
		activity = presetActivity;
	}

	@Override
	public void onSms()
	{
		CPresetsActivity.getLogger();

		try
		{
			CPresetsActivity.getLogger();
			CPresetsActivity.startPresetEditor(CPresetsActivity.getSelf(this.activity),100,-1,200);
		}
		catch( Exception e )
		{
			CPresetsActivity.getLogger();
			LogLevel level = LogLevel.ERR;
		}

		CPresetsActivity.getLogger();
	}

	@Override
	public void onMail()
	{
		CPresetsActivity.getLogger();

		try
		{
			CPresetsActivity.getLogger();
			CPresetsActivity.startPresetEditor(CPresetsActivity.getSelf(this.activity),100,-1,201);
		}
		catch( Exception e )
		{
			CPresetsActivity.getLogger();
			LogLevel level = LogLevel.ERR;
		}

		CPresetsActivity.getLogger();
	}

	@Override
	public void onClipboard()
	{
		CPresetsActivity.getLogger();

		try
		{
			CPresetsActivity.getLogger();
			CPresetsActivity.startPresetEditor(CPresetsActivity.getSelf(this.activity),100,-1,202);
		}
		catch( Exception e )
		{
			CPresetsActivity.getLogger();
			LogLevel level = LogLevel.ERR;
		}

		CPresetsActivity.getLogger();
	}
}
