/*
 * Receives data as byte arrays; SensorRecorder.start passes one of these to its collector.
 */
package unnamed;

public interface SampleListener {
	void onData(byte[] data);
}
