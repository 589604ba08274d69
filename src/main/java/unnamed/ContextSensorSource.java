/*
 * Supplies a SensorManager, looked up from the wrapped context's sensor service on each call.
 * DialogHelper.register passes one to the session controller's start.
 */
package unnamed;

import android.content.Context;
import android.hardware.SensorManager;

final class ContextSensorSource implements SensorProvider {

	private static final Logger log = LoggerFactory.getInstance();
	
	private Context context;

	protected ContextSensorSource(Context context) {
		this.context = context;
	}

	@Override
	public final SensorManager getSensorManager() {
		return (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}
}
