/*
 * Lifecycle of a sensor sample source: start it with a provider and a listener, collect at a
 * speed, reset, and stop.
 */
package unnamed;

public interface SensorSource {
	void reset() throws NotInitializedException;
	void start(int sensors, SensorProvider provider, SampleListener listener) throws InvalidArgumentException;
	void collect(SpeedMode speed) throws InvalidArgumentException, InsufficientDataException, NotInitializedException;
	void stop() throws NotInitializedException;
}
