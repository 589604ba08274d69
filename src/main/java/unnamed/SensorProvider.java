/*
 * Supplies the SensorManager, which SensorRecorder.start requires to be non-null.
 */
package unnamed;

import android.hardware.SensorManager;

public interface SensorProvider {
	SensorManager getSensorManager();
}
