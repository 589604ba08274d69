/*
 * Robolectric tests that drive the channel screens through their UI, starting from the launcher
 * activity. Each test creates the user access with CODE and opens Settings -> Channels. It then
 * adds, views, edits, deletes or reloads channels by clicking views, menu items and dialog
 * buttons. When an operation prompts for the code, click and confirm answer the code dialog and
 * wait for the resumed operation, so the assertions after them see its result. The static helpers
 * take the AppFlow as an argument so other tests can reuse them.
 */
package com.primx.wabiz.trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import com.primx.wabiz.trial.testsupport.AppFlow;
import com.primx.wabiz.trial.testsupport.Device;
import drasavel.MainCommonActivity;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import talberio.CChannelActivity;
import talberio.CChannelsActivity;
import unnamed.CredentialImpl;
import unnamed.SessionControllerImpl;
import zaltalix.CSettingsUI;

@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {
	/**
	 * Used both to create the access and to answer every code dialog, so the prompts are always
	 * answered with the code the access was created with.
	 */
	static final String CODE = "1234";
	private final AppFlow app = new AppFlow();
	/**
	 * Controller of the list opened by start(); refreshed() cycles it through pause and resume to
	 * rebuild the rows.
	 */
	private ActivityController<CChannelsActivity> channels;

	/** The app's singletons outlive a test: end the earlier test's session as the app does on leaving. */
	@After
	public void release() {
		Device.release();
	}

	/** Taps the settings tab row (1 presets, 2 channels) and returns the intent it started. */
	static Intent settingsRow(AppFlow app, int position, Class<? extends Activity> type) {
		// Switches to tab 2 first, so that the embedded activity registered as "__settings__" is
		// the one holding the settings list.
		app.main.getTabHost().setCurrentTab(2);
		ListView list = ((CSettingsUI) app.main.getLocalActivityManager().getActivity("__settings__")).findViewById(R.id.lvSettings);
		// Rows are populated before the click, because the click below needs the adapter's row
		// view.
		shadowOf(list).populateItems();
		// The row view comes straight from the adapter for that position, and the position is also
		// passed as the item id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return AppFlow.next(type);
	}

	/** Creates the user access through its screen. */
	static void createAccess(AppFlow app) {
		app.createAccess(CODE);
		assertTrue(SessionControllerImpl.getInstance().getSession().getAccessManager().hasUserAccess());
	}

	/** Creates the user access and opens Settings -> Channels. */
	private CChannelsActivity start() {
		createAccess(app);
		// For example, settingsRow(app, 2, CChannelsActivity.class) taps the channels row and
		// returns the intent that is opened here.
		channels = app.open(CChannelsActivity.class, settingsRow(app, 2, CChannelsActivity.class));
		return channels.get();
	}

	private ListView refreshed() {
		// The pause and resume cycle lets the activity rebuild its list; the rows are then
		// populated so getChildAt can return them.
		channels.pause().resume();
		ListView lv = channels.get().findViewById(R.id.lvChannels);
		shadowOf(lv).populateItems();
		return lv;
	}

	/** Answers the code dialog when the app asks for it, then waits until the resumed operation ran. */
	static void answerIfAsked(Dialog before) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only a new, showing dialog that contains the code field etUA counts as the code prompt;
		// the earlier dialog and any other dialog are left alone.
		if (dialog != before && dialog != null && dialog.isShowing() && dialog.findViewById(R.id.etUA) != null) {
			AppFlow.answerCodeDialog(CODE);
			// Waits, bounded by 20000, until the latest dialog is no longer the prompt and is not
			// a progress dialog still showing, which means the resumed operation has ended.
			Device.waitFor(() -> {
				Dialog latest = ShadowDialog.getLatestDialog();
				return latest != dialog && !(latest instanceof ProgressDialog && latest.isShowing());
			}, 20000);
		}
	}

	static void click(View view) {
		// Records the latest dialog before the click, so that answerIfAsked can tell whether the
		// click opened a new one.
		Dialog before = ShadowDialog.getLatestDialog();
		view.performClick();
		// The condition is never true, so this only lets the app run until the bound of 100 runs
		// out before looking for a prompt.
		Device.waitFor(() -> false, 100);
		answerIfAsked(before);
	}

	static void confirm(int button) {
		// The button is taken from whatever dialog is latest when confirm is called, so that
		// dialog must be an AlertDialog.
		Dialog before = ShadowDialog.getLatestDialog();
		((AlertDialog) before).getButton(button).performClick();
		Device.waitFor(() -> false, 100);
		answerIfAsked(before);
	}

	/** Adds a channel: menu, ID dialog (three spinners), key, label, comment, Save. */
	static CChannelActivity add(AppFlow app, Activity list, String id, String key, String label) {
		shadowOf(list).clickMenuItem(R.id.channels_menu_add);
		Intent intent = AppFlow.next(CChannelActivity.class);
		// Mode 100 is the new-channel screen; in this test view() expects 102 and the long-press
		// edit expects 101.
		assertEquals(100, intent.getIntExtra("CH_MODE", 0));
		CChannelActivity screen = app.open(CChannelActivity.class, intent).get();
		screen.findViewById(R.id.btnChannelID).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Each spinner is set to the index of one ID character in the credential alphabet, e.g.
		// "K7Q" selects K, 7 and Q in the three spinners.
		int[] spinners = {R.id.spChannelID1, R.id.spChannelID2, R.id.spChannelID3};
		for (int i = 0; i < 3; i++) {
			((Spinner) dialog.findViewById(spinners[i])).setSelection(CredentialImpl.getAlphabet().indexOf(id.charAt(i)));
		}
		// Gives the spinner selections time to settle before the dialog's positive button is
		// pressed.
		Device.waitFor(() -> false, 50);
		confirm(DialogInterface.BUTTON_POSITIVE);
		fill(screen, key, label, "about " + label);
		app.device.feed(8);
		assertTrue(screen.findViewById(R.id.btnSaveNewChannel).isEnabled());
		// Save goes through click(), so a code prompt raised by saving is answered before add
		// returns.
		click(screen.findViewById(R.id.btnSaveNewChannel));
		return screen;
	}

	static void fill(Activity screen, String key, String label, String comment) {
		((EditText) screen.findViewById(R.id.etChannelKeyValue)).setText(key);
		((EditText) screen.findViewById(R.id.etChannelLabelValue)).setText(label);
		((EditText) screen.findViewById(R.id.etChannelCommentValue)).setText(comment);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static String shown(ViewGroup switcher) {
		// Child 1 of the switcher is the view that is read; reveal() waits for it to change from
		// "******".
		return ((TextView) switcher.getChildAt(1)).getText().toString();
	}

	static String dialogText() {
		// Null when no alert dialog has been shown; otherwise the message of the most recent one.
		return ShadowAlertDialog.getLatestAlertDialog() == null ? null : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private CChannelActivity view(ListView lv, int position) {
		// Tapping a row must open the channel screen in view mode 102.
		lv.performItemClick(lv.getChildAt(position), position, position);
		Intent intent = AppFlow.next(CChannelActivity.class);
		assertEquals(102, intent.getIntExtra("CH_MODE", 0));
		return app.open(CChannelActivity.class, intent).get();
	}

	/** Reveals the key (asking for the code) and returns it as shown. */
	private static String reveal(CChannelActivity screen) {
		click(screen.findViewById(R.id.btnShowKey));
		ViewGroup key = screen.findViewById(R.id.vsChannelKeyValue);
		// The masked value stays in place until the key is shown, which only happens after the
		// code dialog has been answered.
		Device.waitFor(() -> !shown(key).equals("******"), 20000);
		assertTrue(CChannelActivity.isPasswordVisible(screen));
		return shown(key);
	}

	@Test
	public void listShowsEmptyViewWithoutChannels() {
		CChannelsActivity list = start();
		// With no channels the adapter has zero rows and the llEmpty view is visible.
		assertEquals(0, ((ListView) list.findViewById(R.id.lvChannels)).getAdapter().getCount());
		assertEquals(View.VISIBLE, list.findViewById(R.id.llEmpty).getVisibility());
	}

	@Test
	public void addedChannelIsListedAfterUnlocking() {
		CChannelsActivity list = start();
		// add returns the channel screen; that screen finishing means the save was accepted, while
		// a refused save leaves it open.
		assertTrue(add(app, list, "K7Q", "secret key", "Friends").isFinishing());
		ListView lv = refreshed();
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("Friends", text(lv.getChildAt(0), R.id.tvChannelDetailedLabel));
		assertEquals("K7Q", text(lv.getChildAt(0), R.id.tvChannelDetailedID));
		assertEquals("about Friends", text(lv.getChildAt(0), R.id.tvChannelDetailedDescription));
		assertEquals(View.GONE, list.findViewById(R.id.llEmpty).getVisibility());
	}

	@Test
	public void unknownSenderChannelComesWithItsIdPrefilled() {
		start();
		// Mode 103 with CH_SHLBL opens a new-channel screen whose ID is already set to the given
		// short label.
		Intent intent = new Intent(app.main, CChannelActivity.class).putExtra("CH_MODE", 103).putExtra("CH_SHLBL", "XY3");
		CChannelActivity screen = app.open(CChannelActivity.class, intent).get();
		// The prefilled ID is displayed with two spaces between its characters.
		assertEquals("X  Y  3", text(screen.getWindow().getDecorView(), R.id.tvChannelIDValue));
		fill(screen, "k", "Sender", "");
		click(screen.findViewById(R.id.btnSaveNewChannel));
		assertTrue(Device.waitFor(screen::isFinishing, 20000));
		assertEquals("XY3", text(refreshed().getChildAt(0), R.id.tvChannelDetailedID));
	}

	@Test
	public void viewedChannelRevealsItsKeyAfterTheCode() {
		add(app, start(), "K7Q", "secret key", "Friends");
		CChannelActivity screen = view(refreshed(), 0);
		assertTrue(screen.getTitle().toString().endsWith("K7Q"));
		assertEquals("Friends", shown(screen.findViewById(R.id.vsChannelLabelValue)));
		assertEquals("******", shown(screen.findViewById(R.id.vsChannelKeyValue)));
		assertEquals("secret key", reveal(screen));
	}

	@Test
	public void editSavesLabelCommentAndReencryptedKeyFromMenuAndLongPress() {
		add(app, start(), "K7Q", "secret key", "Friends");
		CChannelActivity screen = view(refreshed(), 0);
		// Editing from the menu keeps the same screen open, so its label switcher can be checked
		// directly afterwards.
		shadowOf(screen).clickMenuItem(R.id.channel_menu_edit);
		edit(screen, "new key", "Family", "home");
		assertEquals("Family", shown(screen.findViewById(R.id.vsChannelLabelValue)));
		assertEquals("new key", reveal(view(refreshed(), 0)));

		ListView lv = refreshed();
		// In the long-press menu, item 0 starts the edit in mode 101 and item 1 deletes, as
		// deleteFirst uses it.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent intent = AppFlow.next(CChannelActivity.class);
		assertEquals(101, intent.getIntExtra("CH_MODE", 0));
		edit(app.open(CChannelActivity.class, intent).get(), "third key", "Work", "office");
		lv = refreshed();
		assertEquals("Work", text(lv.getChildAt(0), R.id.tvChannelDetailedLabel));
		assertEquals("office", text(lv.getChildAt(0), R.id.tvChannelDetailedDescription));
		assertEquals("third key", reveal(view(lv, 0)));
	}

	private static void edit(CChannelActivity screen, String key, String label, String comment) {
		EditText keyField = screen.findViewById(R.id.etChannelKeyValue);
		keyField.requestFocus();
		// The key field starts empty in edit mode; the stored key is never prefilled.
		assertEquals("", keyField.getText().toString());
		fill(screen, key, label, comment);
		click(screen.findViewById(R.id.btnSaveNewChannel));
	}

	@Test
	public void deleteFromLongPressAndFromMenu() {
		CChannelsActivity list = start();
		add(app, list, "K7Q", "k", "Friends");
		deleteFirst();
		assertEquals(0, refreshed().getAdapter().getCount());

		add(app, list, "M2N", "k", "Other");
		CChannelActivity screen = view(refreshed(), 0);
		shadowOf(screen).clickMenuItem(R.id.channel_menu_delete);
		confirm(DialogInterface.BUTTON_POSITIVE);
		assertTrue(Device.waitFor(screen::isFinishing, 20000));
		assertEquals(0, refreshed().getAdapter().getCount());
	}

	@Test
	public void reservedIdAndSecondChannelAreRefused() {
		CChannelsActivity list = start();
		// The ID "WBZ" is refused with the reserved-channel message, and the screen stays open.
		assertFalse(add(app, list, "WBZ", "k", "Mine").isFinishing());
		assertEquals(list.getString(R.string.IDS_ERROR_CHANNEL_RESERVED), dialogText());
		add(app, list, "K7Q", "k", "Friends");
		// in this trial edition the second active channel, same ID or not, meets the trial dialog
		for (String id : new String[] {"K7Q", "M2N"}) {
			assertFalse(add(app, list, id, "k", "More").isFinishing());
			assertEquals(list.getString(R.string.IDS_TRIAL_VERSION_LIMITED_WND_MESSAGE), dialogText());
		}
		// Only the first accepted channel is stored after the refusals.
		assertEquals(1, refreshed().getAdapter().getCount());
	}

	@Test
	public void channelsAreWrittenAtSessionCloseAndReadAtNextStart() {
		CChannelsActivity list = start();
		add(app, list, "K7Q", "k", "Friends");
		deleteFirst();
		add(app, list, "M2N", "k", "Other");
		// The deleted channel must stay gone after the restart, and the channel added after it
		// must be read back.
		restart(app);
		// After the restart the list is opened directly by intent rather than through the settings
		// tab.
		ListView lv = app.open(CChannelsActivity.class, new Intent(app.main, CChannelsActivity.class)).get().findViewById(R.id.lvChannels);
		shadowOf(lv).populateItems();
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("M2N", text(lv.getChildAt(0), R.id.tvChannelDetailedID));
		// The key is still revealed correctly after being written and read again.
		assertEquals("k", reveal(view(lv, 0)));
	}

	@Test
	public void proposedIdsDrawOnTheWholeAlphabet() {
		String proposed = "";
		// All labels are concatenated so that one indexOf checks every drawn character.
		for (int i = 0; i < 1000; i++) proposed += CredentialImpl.generateShortLabel();
		// '9', the alphabet's last character, is all but sure among 3000 draws
		assertTrue(proposed.indexOf('9') >= 0);
	}

	@Test
	public void listReportsChannelsItCannotReadOnEachReturn() throws Exception {
		// Pausing the launcher closes the session, which writes the channels file that is altered
		// below.
		add(app, start(), "K7Q", "k", "Friends");
		((Instrumentation) ReflectionHelpers.getField(app.main, "mInstrumentation")).callActivityOnPause(app.main);
		// a channels file written by a newer version of the app
		File file = Files.walk(app.main.getDir("Wabiz", 0).toPath()).filter(f -> f.endsWith("Channels.xml")).findFirst().get().toFile();
		String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		// Only the first "<version>1<" is replaced, so the stored version becomes 2.
		Files.write(file.toPath(), xml.replaceFirst("<version>1<", "<version>2<").getBytes(StandardCharsets.UTF_8));
		app.main = Robolectric.buildActivity(MainCommonActivity.class).setup().get();
		channels = app.open(CChannelsActivity.class, new Intent(app.main, CChannelsActivity.class));
		// The first report is dismissed, so the check below proves that a pause and resume show it
		// again.
		ShadowDialog.getLatestDialog().dismiss();
		channels.pause().resume();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Closes the session as the launcher's pause does, then starts the launcher again. */
	static void restart(AppFlow app) {
		((Instrumentation) ReflectionHelpers.getField(app.main, "mInstrumentation")).callActivityOnPause(app.main);
		// A fresh launcher starts a new session, which reads back the files written when the old
		// one was paused.
		app.main = Robolectric.buildActivity(MainCommonActivity.class).setup().get();
	}

	/** Long-press on the first row -> Delete -> Yes. */
	private void deleteFirst() {
		ListView lv = refreshed();
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0);
		// Item 1 is the delete action; the Yes answer goes through confirm(), so a code prompt is
		// answered too.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		confirm(DialogInterface.BUTTON_POSITIVE);
	}
}
