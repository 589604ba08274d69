/*
 * Confirmation callback for deleting presets. onConfirmed passes the stored CPresetsActivity to
 * performDelete and logs any exception at error level. onDeclined only fetches the logger.
 */
package unnamed;

import jalbetix.CPresetsActivity;

public final class PresetsDeleteConfirmListener implements ConfirmListener
{
	/**
	 * Set once by the constructor and handed unchanged to performDelete on every confirmation.
	 */
	private CPresetsActivity activity;

	public PresetsDeleteConfirmListener( CPresetsActivity activity )
	{
		this.activity = activity;
	}

	/**
	 * Acceptance runs performDelete. Failures are caught, so this callback never throws.
	 */
	@Override
	public void onConfirmed()
	{
		CPresetsActivity.getLogger();

		try
		{
			CPresetsActivity.getLogger();
			// The delete runs only here, so a declined confirmation leaves every preset in place.
			CPresetsActivity.performDelete(this.activity);
		}
		catch( Exception e )
		{
			CPresetsActivity.getLogger().catching(LogLevel.ERR, e);
		}

		CPresetsActivity.getLogger();
	}

	/**
	 * Dismissal changes nothing.
	 */
	@Override
	public void onDeclined()
	{
		CPresetsActivity.getLogger();

		try
		{
			CPresetsActivity.getLogger();
		}
		catch( Exception e )
		{
			CPresetsActivity.getLogger();
			LogLevel level = LogLevel.ERR;
		}

		CPresetsActivity.getLogger();
	}
}
