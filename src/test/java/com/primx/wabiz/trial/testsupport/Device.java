/*
 * Simulates the device hardware the app reads under Robolectric. It adds an accelerometer and a
 * magnetic-field sensor when the sensor manager has none, and posts random readings to their
 * listeners. It also supplies random microphone samples to AudioRecord. A seeded Random makes a
 * given sequence of calls produce the same values on every run. waitFor runs the main looper until
 * a condition holds, and release removes the audio source.
 */
package com.primx.wabiz.trial.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowSensor;

/** Plays the device's part: a named accelerometer and magnetic-field sensor, and microphone samples. */
public final class Device {
	private final SensorManager manager;
	/**
	 * The sensors that feed sends readings for, in list order.
	 */
	private final List<Sensor> sensors = new ArrayList<>();
	/**
	 * The fixed seed of 7 repeats the same readings and samples for the same order of calls.
	 */
	private final Random random = new Random(7);
	/**
	 * Sensor event timestamp, raised before each reading sent.
	 */
	private long time = 1000000L;

	public Device(Context context) {
		manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// Sensors added by an earlier Device in the same test are still registered and are reused
		// here.
		sensors.addAll(manager.getSensorList(Sensor.TYPE_ALL));
		if (sensors.isEmpty()) {
			// a later start in the same test keeps the sensors it has
			add(Sensor.TYPE_ACCELEROMETER, "accelerometer");
			add(Sensor.TYPE_MAGNETIC_FIELD, "magnetic field");
		}
		// Each new Device replaces the audio source. Both reads fill the whole requested size and
		// return it, so a read is never short.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
				for (int i = 0; i < size; i++) buffer[offset + i] = (byte) random.nextInt();
				return size;
			}

			@Override
			public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
				for (int i = 0; i < size; i++) buffer[offset + i] = (short) random.nextInt();
				return size;
			}
		});
	}

	private void add(int type, String name) {
		Sensor sensor = ShadowSensor.newInstance(type);
		shadowOf(sensor).setName(name);
		// Registering the sensor makes it show up in getSensorList, which the app and later
		// Devices query.
		shadowOf(manager).addSensor(sensor);
		sensors.add(sensor);
	}

	/** Posts readings with varied values to every registered listener. */
	public void feed(int rounds) {
		for (int i = 0; i < rounds; i++) {
			for (Sensor sensor : sensors) {
				// Each reading moves the time forward by 1,000,000 to 1,099,999. The first reading
				// therefore lands between 2,000,000 and 2,099,999.
				time += 1000000L + random.nextInt(100000);
				// Each axis lies in the range [-10, 10).
				float[] values = {random.nextFloat() * 20 - 10, random.nextFloat() * 20 - 10, random.nextFloat() * 20 - 10};
				// Accuracy 3 is SENSOR_STATUS_ACCURACY_HIGH.
				shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
						.setSensor(sensor).setValues(values).setTimestamp(time).setAccuracy(3).build(), sensor);
			}
		}
	}

	/** Runs the main looper until the condition holds (worker threads post their results there). */
	public static boolean waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			// Runs the tasks posted to the main looper before checking, so results that workers
			// posted are applied first.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return true;
			// The condition is tested before the deadline, so it is checked at least once even
			// when millis is 0. On timeout the method returns false rather than throwing.
			if (System.currentTimeMillis() > end) return false;
			try {
				// Sleeping gives worker threads time to post their results.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	public static void release() {
		ShadowAudioRecord.clearSource();
	}
}
