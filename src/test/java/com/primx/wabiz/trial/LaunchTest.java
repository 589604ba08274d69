package com.primx.wabiz.trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import com.primx.wabiz.trial.testsupport.AppFlow;
import com.primx.wabiz.trial.testsupport.Device;
import java.io.File;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@After
	public void release() {
		Device.release();
	}

	@Test
	public void launcherOpensThreeTabsAndAsksForTheUserAccess() {
		AppFlow app = new AppFlow();
		Intent access = app.launch();
		LocalActivityManager tabs = app.main.getLocalActivityManager();
		assertEquals(3, app.main.getTabHost().getTabWidget().getTabCount());
		assertTrue(tabs.getActivity("__messages__") instanceof torsavan.MainActivity);
		app.main.getTabHost().setCurrentTab(1);
		app.main.getTabHost().setCurrentTab(2);
		assertTrue(tabs.getActivity("__wallet__") instanceof melvalix.CWBZWLTExpListView);
		assertTrue(tabs.getActivity("__settings__") instanceof zaltalix.CSettingsUI);
		assertNotNull(access);
		assertEquals(100, access.getIntExtra("UA_MODE", 0));
	}

	@Test
	public void createdUserAccessIsWrittenAndNotAskedAgain() {
		AppFlow app = new AppFlow();
		Activity screen = app.createAccess("1234");
		assertTrue(screen.isFinishing());
		File dir = new File(screen.getDir("Wabiz", 0), "profiles/default");
		assertTrue(new File(dir, "UserAccess.xml").exists());
		assertTrue(new File(dir, "OpeSum.xml").exists());
		assertTrue(new File(screen.getDir("Wabiz", 0), "Serial.xml").exists());
	}
}
