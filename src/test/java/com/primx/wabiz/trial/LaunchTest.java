/*
 * Launches the app through the test helper and checks that the tab host holds three tabs with the
 * Messages, Wallet and Settings activities under their tab tags, and that launch returns an access
 * intent with UA_MODE 100.
 */
package com.primx.wabiz.trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.LocalActivityManager;
import android.content.Intent;
import com.primx.wabiz.trial.testsupport.AppFlow;
import com.primx.wabiz.trial.testsupport.Device;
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
		// Tabs 1 and 2 are selected first so that their activities are started before they are
		// looked up by tag.
		app.main.getTabHost().setCurrentTab(1);
		app.main.getTabHost().setCurrentTab(2);
		assertTrue(tabs.getActivity("__wallet__") instanceof melvalix.CWBZWLTExpListView);
		assertTrue(tabs.getActivity("__settings__") instanceof zaltalix.CSettingsUI);
		assertNotNull(access);
		assertEquals(100, access.getIntExtra("UA_MODE", 0));
	}
}
