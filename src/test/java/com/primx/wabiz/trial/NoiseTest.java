package com.primx.wabiz.trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import com.primx.wabiz.trial.testsupport.AppFlow;
import com.primx.wabiz.trial.testsupport.Device;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import pelritix.CUserAccessActivity;

/** Sensor and microphone noise gathered for the keys on devices with other sensors than the usual two. */
@RunWith(RobolectricTestRunner.class)
public class NoiseTest {
	@After
	public void release() {
		Device.release();
	}

	private static SensorManager sensors(int... types) {
		SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		for (int type : types) {
			Sensor sensor = ShadowSensor.newInstance(type);
			shadowOf(sensor).setName("sensor " + type);
			shadowOf(manager).addSensor(sensor);
		}
		return manager;
	}

	@Test
	public void lightAndPressureSensorsStartTheSampling() {
		sensors(Sensor.TYPE_LIGHT, Sensor.TYPE_PRESSURE);
		AppFlow app = new AppFlow();
		app.open(CUserAccessActivity.class, app.launch());
		// two timing sources and the microphone are enough: no error on the create screen
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void retriedStartKeepsOneSensorListener() {
		SensorManager manager = sensors(Sensor.TYPE_LIGHT);
		AppFlow app = new AppFlow();
		// one sensor is too few, so each screen's start fails and the next one starts again
		app.open(CUserAccessActivity.class, app.launch());
		assertEquals(1, shadowOf(manager).getListeners().size());
	}
}
