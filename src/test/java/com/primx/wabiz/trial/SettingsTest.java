/*
 * Robolectric tests that drive the Settings tab and the deep settings screen by tapping list rows
 * and answering dialogs, then check the stored settings, the row descriptions and what other
 * screens show as a result. The helpers build on each other: deep() creates the access code and
 * opens deep settings from Settings row 4, tapAsking answers the code dialog only when one
 * appears, and checklist sets and saves the latest checklist dialog. Stored values are read back
 * through the DialogHelper singleton. exit() closes the app and returns the written Settings.xml,
 * so a second AppFlow can check what a fresh start reads back.
 */
package com.primx.wabiz.trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.primx.wabiz.trial.MessagesTest.codeAsked;
import static com.primx.wabiz.trial.MessagesTest.press;
import static com.primx.wabiz.trial.MessagesTest.tapRow;
import static com.primx.wabiz.trial.MessagesTest.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.primx.wabiz.trial.testsupport.AppFlow;
import com.primx.wabiz.trial.testsupport.Device;
import java.io.File;
import java.nio.file.Files;
import jalbetix.CPresetsActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import pelritix.CUserAccessActivity;
import selnofen.CDeepSettingsActivity;
import talberio.CChannelsActivity;
import torratix.CFirstRunTutorialActivity;
import torsavan.CSliderView;
import torsavan.MainActivity;
import unnamed.DialogHelper;
import unnamed.SettingKey;
import unnamed.Settings;
import zaltalix.CSettingsUI;

/** The Settings tab, deep settings, tutorials, About, reset/export and the trial dialog. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Access code that each test creates and then types into every code dialog it meets.
	 */
	static final String CODE = "1234";
	/**
	 * JUnit builds a new test instance for each test method, so each test drives its own AppFlow.
	 */
	private final AppFlow app = new AppFlow();

	@After
	public void release() {
		// Runs after every test, including a failing one, because JUnit always calls @After
		// methods.
		Device.release();
	}

	private ListView settingsList() {
		return settingsList(app);
	}

	private static ListView settingsList(AppFlow app) {
		// Selecting tab 2 first makes the tab host start the activity kept under "__settings__",
		// so the lookup that follows finds it.
		app.main.getTabHost().setCurrentTab(2);
		CSettingsUI settings = (CSettingsUI) app.main.getLocalActivityManager().getActivity("__settings__");
		return settings.findViewById(R.id.lvSettings);
	}

	/** Creates the user access, then opens Settings -> Deep settings. */
	private CDeepSettingsActivity deep() {
		// The access must exist before row 4 is tapped; deep settings rows that ask for the code
		// rely on it.
		app.createAccess(CODE);
		tapRow(settingsList(), 4);
		// AppFlow.next takes the intent that the row 4 tap started, and open builds the deep
		// settings activity from it.
		return app.open(CDeepSettingsActivity.class, AppFlow.next(CDeepSettingsActivity.class)).get();
	}

	private static ListView rows(CDeepSettingsActivity deep) {
		return deep.findViewById(R.id.lvDeepSettings);
	}

	/** Description text of a deep settings row. */
	private static String description(CDeepSettingsActivity deep, int position) {
		ListView list = rows(deep);
		// Builds the row through the adapter with no recycled view, so it reads the current data
		// whether or not the ListView has laid that row out.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tvDeepSettingsDescription)).getText().toString();
	}

	/** Taps a deep settings row; answers the code dialog if it asks. */
	private static void tapAsking(CDeepSettingsActivity deep, int position) {
		tapRow(rows(deep), position);
		// Only some rows ask for the code, so the dialog is answered only when codeAsked reports
		// one.
		if (codeAsked()) AppFlow.answerCodeDialog(CODE);
	}

	/** Checks exactly the given rows of the open checklist dialog and saves it. */
	private static void checklist(int... checked) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView list = dialog.findViewById(R.id.lvCheckList);
		// Unchecks every row first so that earlier saved choices do not stay checked; then only
		// the given positions end up selected.
		for (int i = 0; i < list.getCount(); i++) list.setItemChecked(i, false);
		for (int i : checked) list.setItemChecked(i, true);
		dialog.findViewById(R.id.btnSaveCheckList).performClick();
		Device.waitFor(() -> true, 0);
	}

	private static Settings settings() {
		// Reads the same Settings instance that the deep settings dialogs write to.
		return DialogHelper.getInstance().getSettings();
	}

	@Test
	public void settingsRowsOpenTheirScreens() throws Exception {
		app.launch();
		ListView list = settingsList();
		// Rows 1, 2 and 4 are checked one after another; after each tap, AppFlow.next must find an
		// intent for that row's own screen.
		tapRow(list, 1);
		assertNotNull(AppFlow.next(CPresetsActivity.class));
		tapRow(list, 2);
		assertNotNull(AppFlow.next(CChannelsActivity.class));
		tapRow(list, 4);
		assertNotNull(AppFlow.next(CDeepSettingsActivity.class));
	}

	@Test
	public void aboutShowsVersionEditionLinkAndCopyright() throws Exception {
		app.launch();
		// Row 5 opens the About dialog, whose views are then read one by one.
		tapRow(settingsList(), 5);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Version 1.0.0", text(about, R.id.tvVersionNumber));
		assertEquals("(Trial version)", text(about, R.id.tvVersionType));
		assertFalse(text(about, R.id.tvCopyright).isEmpty());
		about.findViewById(R.id.tvLink).performClick();
		Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		// Tapping the link starts an ACTION_VIEW intent whose data is exactly the link text that
		// the dialog shows.
		assertEquals(text(about, R.id.tvLink), link.getDataString());
	}

	@Test
	public void rememberPasswordTimeIsStoredShownAndDrivesTheLockMenu() throws Exception {
		CDeepSettingsActivity deep = deep();
		// Row 2, the remember-password time, asks for the code first.
		tapAsking(deep, 2);
		ListView choices = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lvCheckList);
		assertEquals(5, choices.getCount());
		assertEquals("Never (recommended)", choices.getItemAtPosition(0));
		// Position 2 stores 10 minutes and shows "10 min"; in a later test, position 3 gives 20
		// and "20 min", and position 0 gives "Never".
		checklist(2);
		assertEquals(10, settings().getInt(SettingKey.REMEMBER_PWD_TIME));
		assertEquals("10 min", description(deep, 2));
		MainActivity messages = (MainActivity) app.main.getLocalActivityManager().getActivity("__messages__");
		RoboMenu menu = new RoboMenu(messages);
		// The menu is created and then prepared, as Android does, so that the visibility set in
		// onPrepareOptionsMenu is applied.
		messages.onCreateOptionsMenu(menu);
		messages.onPrepareOptionsMenu(menu);
		// With a nonzero remember time, the Messages menu shows either unlock or lock, depending
		// on the current state.
		assertTrue(menu.findItem(R.id.main_menu_unlock).isVisible() || menu.findItem(R.id.main_menu_lock).isVisible());

		tapAsking(deep, 2);
		// Choosing "Never" (position 0) makes onPrepareOptionsMenu hide both the unlock and the
		// lock items.
		checklist(0);
		assertEquals("Never", description(deep, 2));
		messages.onPrepareOptionsMenu(menu);
		assertFalse(menu.findItem(R.id.main_menu_unlock).isVisible());
		assertFalse(menu.findItem(R.id.main_menu_lock).isVisible());
	}

	@Test
	public void destinationsAreStoredAndTheChooserOffersOnlyThose() throws Exception {
		CDeepSettingsActivity deep = deep();
		// Row 4, destinations, is tapped without tapAsking because it opens its checklist without
		// a code dialog.
		tapRow(rows(deep), 4);
		// Positions map 0 to SMS, 1 to Mail and 2 to Clipboard, so checking 0 and 2 gives SMS on,
		// Mail off and the description "SMS, Clipboard".
		checklist(0, 2);
		assertTrue(settings().getBoolean(SettingKey.DESTINATION_SMS));
		assertFalse(settings().getBoolean(SettingKey.DESTINATION_MAIL));
		assertEquals("SMS, Clipboard", description(deep, 4));
		// The chooser of the encrypt dialog ("add a preset" row) now lists SMS and Clipboard only.
		app.main.getTabHost().setCurrentTab(0);
		MainActivity messages = (MainActivity) app.main.getLocalActivityManager().getActivity("__messages__");
		((EditText) messages.findViewById(R.id.etMainText)).setText("hello");
		// Text is set first, so the encrypt request has a message to work on.
		CSliderView.requestEncrypt(messages.findViewById(R.id.sbSlider));
		tapRow(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lvEncrypt), 1);
		ListView chooser = ShadowAlertDialog.getLatestAlertDialog().getListView();
		// The chooser lists only the enabled destinations, in checklist order.
		assertEquals(2, chooser.getAdapter().getCount());
		assertEquals("SMS", chooser.getAdapter().getItem(0));
		assertEquals("Clipboard", chooser.getAdapter().getItem(1));
	}

	@Test
	public void changeCodeRowOpensTheUserAccessScreen() throws Exception {
		CDeepSettingsActivity deep = deep();
		tapAsking(deep, 1);
		Intent change = AppFlow.next(CUserAccessActivity.class);
		// The change-code row starts the user access screen in mode 101, the mode that
		// UserAccessTest's change flow also checks.
		assertEquals(101, change.getIntExtra("UA_MODE", 0));
	}

	private static String page(CFirstRunTutorialActivity tutorial) {
		return ((TextView) tutorial.findViewById(R.id.tvNumPageTuto)).getText().toString();
	}

	@Test
	public void tutorialsPageAndCloseOnceTheLastPageWasSeen() throws Exception {
		app.createAccess(CODE);
		// Creating the access starts the first tutorial with TUTO_MESSAGING_CONTENT false; the
		// default of true would make a missing extra fail this check.
		Intent first = AppFlow.next(CFirstRunTutorialActivity.class);
		assertFalse(first.getBooleanExtra("TUTO_MESSAGING_CONTENT", true));
		CFirstRunTutorialActivity tutorial = app.open(CFirstRunTutorialActivity.class, first).get();
		Button close = tutorial.findViewById(R.id.btnCloseTuto);
		View left = tutorial.findViewById(R.id.ivLeftArrow), right = tutorial.findViewById(R.id.ivRightArrow);
		assertEquals("1/4", page(tutorial));
		// On page 1 of 4, Close is disabled and the left arrow is hidden.
		assertFalse(close.isEnabled());
		assertEquals(View.INVISIBLE, left.getVisibility());
		// Three taps on the right arrow move from 1/4 to 4/4; on the last page the right arrow
		// hides and Close becomes enabled.
		for (int i = 0; i < 3; i++) right.performClick();
		assertEquals("4/4", page(tutorial));
		assertEquals(View.INVISIBLE, right.getVisibility());
		assertTrue(close.isEnabled());
		left.performClick();
		assertEquals("3/4", page(tutorial));
		// Stepping back to 3/4 leaves Close enabled, because it stays enabled once the last page
		// has been seen.
		assertTrue(close.isEnabled());
		View pager = tutorial.findViewById(R.id.hpTuto);
		// A press at x 300 and a release at x 20 after 10 ms is a leftward swipe, which turns 3/4
		// to 4/4.
		pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 20, 100, 0));
		assertEquals("4/4", page(tutorial));
		close.performClick();
		assertTrue(tutorial.isFinishing());
		// Closing the tutorial clears HELP_USER_ACCESS.
		assertFalse(settings().getBoolean(SettingKey.HELP_USER_ACCESS));

		// Messaging tutorial: once, when the Messages tab comes back.
		app.main.getTabHost().setCurrentTab(2);
		// Leaving the Messages tab and coming back starts the messaging tutorial, whose first page
		// is titled "Write".
		app.main.getTabHost().setCurrentTab(0);
		Intent messaging = AppFlow.next(CFirstRunTutorialActivity.class);
		assertTrue(messaging.getBooleanExtra("TUTO_MESSAGING_CONTENT", false));
		tutorial = app.open(CFirstRunTutorialActivity.class, messaging).get();
		assertEquals("Write", ((TextView) tutorial.findViewById(R.id.tvTutoPageTitle)).getText().toString());
		app.main.getTabHost().setCurrentTab(2);
		app.main.getTabHost().setCurrentTab(0);
		// A second round trip starts no tutorial, because the messaging one is shown once.
		assertNull(AppFlow.next(CFirstRunTutorialActivity.class));

		// Opened without its extras, the tutorial tells of the failed setup.
		app.open(CFirstRunTutorialActivity.class, new Intent(app.main, CFirstRunTutorialActivity.class));
		// An intent without the tutorial extras ends in a dialog titled "Error".
		assertEquals("Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void watchTutorialAndReEnableHelpFromDeepSettings() throws Exception {
		CDeepSettingsActivity deep = deep();
		// Row 6 starts the tutorial with TUTO_OPENED_FROM_SETTINGS set.
		tapRow(rows(deep), 6);
		Intent watch = AppFlow.next(CFirstRunTutorialActivity.class);
		assertTrue(watch.getBooleanExtra("TUTO_OPENED_FROM_SETTINGS", false));
		CFirstRunTutorialActivity tutorial = app.open(CFirstRunTutorialActivity.class, watch).get();
		tutorial.findViewById(R.id.btnCloseTuto).performClick();
		assertTrue(tutorial.isFinishing());
		app.main.getTabHost().setCurrentTab(0); // the Messages tab shows its tutorial once
		assertFalse(settings().getBoolean(SettingKey.HELP_USER_ACCESS));
		assertFalse(settings().getBoolean(SettingKey.HELP_MAIN_PAGE));

		// Row 7, confirmed with the positive button, sets all four help flags back to true; each
		// key's name is used as the assertion message.
		tapRow(rows(deep), 7);
		press(DialogInterface.BUTTON_POSITIVE);
		for (SettingKey key : new SettingKey[] {SettingKey.HELP_CHANNEL, SettingKey.HELP_MAIN_PAGE, SettingKey.HELP_PRESET, SettingKey.HELP_USER_ACCESS}) {
			assertTrue(key.toString(), settings().getBoolean(key));
		}
	}

	@Test
	public void resetAndExportEndInTheTrialDialogWhoseBuyOpensTheStore() throws Exception {
		CDeepSettingsActivity deep = deep();
		// Row 9, once confirmed, opens the trial dialog instead of carrying out the action, and
		// deep settings stays open.
		tapRow(rows(deep), 9);
		press(DialogInterface.BUTTON_POSITIVE);
		AlertDialog trial = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Buy", trial.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertFalse(deep.isFinishing());
		press(DialogInterface.BUTTON_POSITIVE);
		Intent buy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, buy.getAction());
		assertTrue(buy.getDataString(), buy.getDataString().startsWith("market://details?id="));

		tapRow(rows(deep), 8);
		// Row 8 shows a new trial dialog, not the one already seen, and no import/export screen
		// starts.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() != trial);
		assertEquals("Buy", ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertNull(AppFlow.next(prilerio.CImportExportActivity.class));
	}

	@Test
	public void importCopiesTheOpenedFileWithItsLineBreaks() throws Exception {
		app.createAccess(CODE);
		File export = new File(app.main.getFilesDir(), "mine.wabizexport");
		// Each line ends in "\n", so comparing bytes shows whether the copy kept every line break.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rootWabizExport>\n<version>1</version>\n</rootWabizExport>\n";
		Files.write(export.toPath(), xml.getBytes("UTF-8"));
		// as the launcher opens the import screen for a file it is given
		app.open(prilerio.CImportExportActivity.class, new Intent(app.main, prilerio.CImportExportActivity.class)
				.putExtra("MODE", 101).setData(Uri.fromFile(export)));
		// Exactly one cache file named wabiz….tmp must exist, with the same bytes as the opened
		// file.
		File[] copies = app.main.getCacheDir().listFiles((dir, name) -> name.startsWith("wabiz") && name.endsWith(".tmp"));
		assertEquals(1, copies.length);
		assertEquals(xml, new String(Files.readAllBytes(copies[0].toPath()), "UTF-8"));
	}

	/** Back on the app -> Yes: the app closes (and pauses, which writes the stores); returns Settings.xml. */
	private static String exit(AppFlow app) throws Exception {
		// Back asks for confirmation, and the positive button finishes the main activity.
		app.main.onBackPressed();
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(app.main.isFinishing());
		// Pause is called by hand because finish() alone does not run the lifecycle under
		// Robolectric, and the pause is what writes the stores.
		new Instrumentation().callActivityOnPause(app.main);
		File file = new File(app.main.getDir("Wabiz", 0), "profiles/default/Settings.xml");
		// All whitespace is removed so that the contains checks match the XML whatever its
		// indentation.
		return new String(Files.readAllBytes(file.toPath()), "UTF-8").replaceAll("\\s", "");
	}

	@Test
	public void settingsAreWrittenOnCloseAndReadAtTheNextStart() throws Exception {
		CDeepSettingsActivity deep = deep();
		tapAsking(deep, 2);
		// Position 3 stores 20 minutes, and destinations position 1 leaves Mail as the only
		// destination.
		checklist(3);
		tapRow(rows(deep), 4);
		checklist(1);
		// Tab 1 is selected before exiting so that lastTab saves 1, which the next start is
		// expected to restore.
		app.main.getTabHost().setCurrentTab(1);
		String xml = exit(app);
		assertTrue(xml.contains("<name>rememberPwdTime</name><type>int</type><value>20</value>"));
		assertTrue(xml.contains("<name>destinationMail</name><type>bool</type><value>true</value>"));

		// A second AppFlow launches from the files written by the first exit, so its values come
		// only from disk.
		AppFlow again = new AppFlow();
		again.launch();
		assertEquals(1, again.main.getTabHost().getCurrentTab());
		tapRow(settingsList(again), 4);
		deep = again.open(CDeepSettingsActivity.class, AppFlow.next(CDeepSettingsActivity.class)).get();
		assertEquals("20 min", description(deep, 2));
		assertEquals("Mail", description(deep, 4));
		// settingsList(again) selected tab 2, so the second exit writes 2 as lastTab.
		assertTrue(exit(again).contains("<name>lastTab</name><type>int</type><value>2</value>"));
	}
}
