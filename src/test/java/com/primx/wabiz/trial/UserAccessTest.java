/*
 * Robolectric tests for the access code, driven through its screens, the Messages menu and the
 * code dialogs: creation, unlock with timed relock, lock, lockout after wrong codes, and change.
 * State is read from the SessionControllerImpl singleton's access manager, from the latest toast,
 * and from the message or hint of the latest dialog. Timers are made to fire by moving the main
 * looper's clock with ShadowLooper and ShadowSystemClock, not by waiting in real time. save and
 * answerEarlierDialog block in Device.waitFor until the work started by their click has shown a
 * dialog that is not a progress dialog.
 */
package com.primx.wabiz.trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.primx.wabiz.trial.testsupport.AppFlow;
import com.primx.wabiz.trial.testsupport.Device;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import pelritix.CUserAccessActivity;
import selnofen.CDeepSettingsActivity;
import torsavan.MainActivity;
import unnamed.DispatchListener;
import unnamed.EventDispatcher;
import unnamed.SessionControllerImpl;

/** Creating, unlocking, locking and changing the user access code through its screens. */
@RunWith(RobolectricTestRunner.class)
public class UserAccessTest {
	private final AppFlow app = new AppFlow();

	@After
	public void release() {
		Device.release();
	}

	private static boolean unlocked() throws Exception {
		// A valid key in the session's access manager counts as unlocked.
		return SessionControllerImpl.getInstance().getSession().getAccessManager().isKeyValid();
	}

	private static String toast() {
		TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.tvSmoothMessWithImage);
		// Toasts use one of two layouts, so the image-message text is tried first and tvUAState is
		// the fallback.
		if (text == null) text = ShadowToast.getLatestToast().getView().findViewById(R.id.tvUAState);
		return text.getText().toString();
	}

	private static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static String hint() {
		return ((EditText) ShadowAlertDialog.getLatestDialog().findViewById(R.id.etUA)).getHint().toString();
	}

	private static void save(Activity screen, String code, String confirmation) {
		// Clearing the recorded dialogs means that, after the click, only dialogs raised by this
		// save are seen.
		ShadowAlertDialog.reset();
		((EditText) screen.findViewById(R.id.etNewCode)).setText(code);
		((EditText) screen.findViewById(R.id.etConfirmNewCode)).setText(confirmation);
		screen.findViewById(R.id.btnSaveNewChannel).performClick();
		// Waits up to 20000 until the screen finishes or the latest dialog is something other than
		// a ProgressDialog.
		Device.waitFor(() -> screen.isFinishing()
				|| !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), 20000);
	}

	private MainActivity messagesTab() {
		return (MainActivity) app.main.getLocalActivityManager().getActivity("__messages__");
	}

	/** Deep settings -> change-code row -> code dialog -> CUserAccessActivity (UA_MODE 101). */
	private Activity openChangeScreen(String code) {
		Activity deep = app.open(CDeepSettingsActivity.class, new Intent()).get();
		ListView rows = deep.findViewById(R.id.lvDeepSettings);
		// Row 1 is the change-code row; it asks for the current code before starting the user
		// access screen.
		shadowOf(rows).performItemClick(1);
		AppFlow.answerCodeDialog(code);
		Intent intent = AppFlow.next(CUserAccessActivity.class);
		assertEquals(101, intent.getIntExtra("UA_MODE", 0));
		return app.open(CUserAccessActivity.class, intent).get();
	}

	@Test
	public void createdCodeIsAnnouncedAndLeftLocked() throws Exception {
		Activity screen = app.createAccess("1234");
		assertTrue(screen.isFinishing());
		assertEquals(screen.getString(R.string.IDS_USER_ACCESS_CREATED), toast());
		// A newly created code leaves the session locked, and the three store files exist under
		// the "Wabiz" dir.
		assertFalse(unlocked());
		File dir = screen.getDir("Wabiz", 0);
		assertTrue(new File(dir, "profiles/default/UserAccess.xml").exists());
		assertTrue(new File(dir, "profiles/default/OpeSum.xml").exists());
		assertTrue(new File(dir, "Serial.xml").exists());
	}

	@Test
	public void creationRefusesMismatchedOrShortCode() {
		// app.launch() returns the creation intent, which is used to open the user access screen.
		Activity screen = app.open(CUserAccessActivity.class, app.launch()).get();
		save(screen, "1234", "1243");
		assertEquals(screen.getString(R.string.IDS_UA_CREATE_BAD_CONFIRMATION), dialogMessage());
		save(screen, "123", "123");
		// "123" is refused with the strength message formatted with 4, and no UserAccess.xml is
		// written for either refused code.
		assertEquals(screen.getString(R.string.IDS_PXEXC_NOT_STRONG_ENOUGH_PASSWORD_MSG_FMT, 4), dialogMessage());
		assertFalse(screen.isFinishing());
		assertFalse(new File(screen.getDir("Wabiz", 0), "profiles/default/UserAccess.xml").exists());
	}

	@Test
	public void menuUnlocksRelocksAfterRememberTimeAndLocks() throws Exception {
		app.createAccess("1234");
		List<String> events = new ArrayList<>();
		// Records each dispatched event as "type/id", so the order and content of events can be
		// checked.
		DispatchListener listener = (type, id) -> events.add(type + "/" + id);
		EventDispatcher.getInstance().addListener(listener);
		shadowOf(messagesTab()).clickMenuItem(R.id.main_menu_unlock);
		AppFlow.answerCodeDialog("1234");
		assertTrue(unlocked());
		// Unlocking dispatches 100/1000.
		assertTrue(events.contains("100/1000"));
		// REMEMBER_PWD_TIME defaults to 5 minutes
		ShadowLooper.idleMainLooper(4, TimeUnit.MINUTES);
		assertTrue(unlocked());
		ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
		assertFalse(unlocked());
		assertTrue(events.contains("100/1001"));

		shadowOf(messagesTab()).clickMenuItem(R.id.main_menu_unlock);
		AppFlow.answerCodeDialog("1234");
		assertTrue(unlocked());
		events.clear();
		shadowOf(messagesTab()).clickMenuItem(R.id.main_menu_lock);
		assertFalse(unlocked());
		// After events.clear(), a manual lock dispatches only 100/1001 and shows the IDS_LOCK
		// toast.
		assertEquals("[100/1001]", events.toString());
		assertEquals(messagesTab().getString(R.string.IDS_LOCK), toast());
		EventDispatcher.getInstance().removeListener(listener);
	}

	@Test
	public void threeWrongCodesLockOutForAMinute() throws Exception {
		app.createAccess("1234");
		shadowOf(messagesTab()).clickMenuItem(R.id.main_menu_unlock);
		// The hint counts down 3, 2, 1 as wrong codes are typed; after the third, the error dialog
		// appears.
		for (String left : new String[] {"3 attempts left", "2 attempts left", "1 attempt left"}) {
			assertEquals(left, hint());
			AppFlow.answerCodeDialog("4321");
		}
		assertFalse(unlocked());
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(messagesTab().getString(R.string.IDS_ERROR_COULD_NOT_OPEN_ACCESS), dialogMessage());
		// while the wait runs, a request only shows the time left
		shadowOf(messagesTab()).clickMenuItem(R.id.main_menu_unlock);
		// During the lockout, a new unlock request shows no dialog, only a toast with the time
		// left (0, 59).
		assertSame(error, ShadowAlertDialog.getLatestAlertDialog());
		Activity tab = messagesTab();
		String left = tab.getString(R.string.IDS_TIME_FMT, 0, 59);
		assertEquals(tab.getString(R.string.IDS_TIME_TO_WAIT_BEFORE_UA_AUTHORIZED_FMT, left), toast());
		ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
		shadowOf(messagesTab()).clickMenuItem(R.id.main_menu_unlock);
		// After 61 seconds the lockout has ended and the count is back to 3.
		assertEquals("3 attempts left", hint());
		AppFlow.answerCodeDialog("1234");
		assertTrue(unlocked());
	}

	/** Answers an unlock dialog that was left open under a later one, and waits for the worker's answer. */
	private static void answerEarlierDialog(AlertDialog dialog, String code) {
		// Keeps the latest dialog from before the click, so the wait ends only when a different
		// dialog that is not a progress dialog appears.
		Dialog latest = ShadowAlertDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.etUA)).setText(code);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.waitFor(() -> ShadowAlertDialog.getLatestDialog() != latest
				&& !(ShadowAlertDialog.getLatestDialog() instanceof ProgressDialog), 20000);
	}

	@Test
	public void secondLockoutKeepsItsOwnTimeLeft() throws Exception {
		app.createAccess("1234");
		// Two unlock dialogs are opened; the later one takes the three wrong codes, while the
		// first stays open.
		shadowOf(messagesTab()).clickMenuItem(R.id.main_menu_unlock);
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(messagesTab()).clickMenuItem(R.id.main_menu_unlock);
		for (int i = 0; i < 3; i++) AppFlow.answerCodeDialog("4321");
		// one more wrong code in the dialog left open: a second lockout of 5 minutes
		answerEarlierDialog(first, "4321");
		// the main thread is busy for 60.5 seconds; the first lockout's timer ends meanwhile
		ShadowSystemClock.advanceBy(Duration.ofMillis(60500));
		ShadowLooper.idleMainLooper();
		Dialog shown = ShadowAlertDialog.getLatestDialog();
		shadowOf(messagesTab()).clickMenuItem(R.id.main_menu_unlock);
		assertSame(shown, ShadowAlertDialog.getLatestDialog());
		Activity tab = messagesTab();
		String left = tab.getString(R.string.IDS_TIME_FMT, 3, 59);
		// The second lockout is 300 s and 60.5 s have passed, leaving 239.5 s, shown as 3 min 59
		// s; the ended first timer did not unlock anything.
		assertEquals(tab.getString(R.string.IDS_TIME_TO_WAIT_BEFORE_UA_AUTHORIZED_FMT, left), toast());
		assertFalse(unlocked());
	}

	@Test
	public void secondUnlockLeavesOneRelockTimer() throws Exception {
		app.createAccess("1234");
		// Two unlock dialogs answered correctly give two unlocks, each of which could set a relock
		// timer.
		shadowOf(messagesTab()).clickMenuItem(R.id.main_menu_unlock);
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(messagesTab()).clickMenuItem(R.id.main_menu_unlock);
		AppFlow.answerCodeDialog("1234");
		answerEarlierDialog(first, "1234");
		assertTrue(unlocked());
		shadowOf(messagesTab()).clickMenuItem(R.id.main_menu_lock);
		ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
		// The third unlock comes 2 minutes after the first.
		shadowOf(messagesTab()).clickMenuItem(R.id.main_menu_unlock);
		AppFlow.answerCodeDialog("1234");
		// the relock timer of the first unlock would end 3 minutes later
		ShadowLooper.idleMainLooper(4, TimeUnit.MINUTES);
		// Still unlocked 4 minutes after the third unlock shows that the first unlock's timer did
		// not relock; 61 more seconds (5:01) lets the third unlock's own timer relock.
		assertTrue(unlocked());
		ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
		assertFalse(unlocked());
	}

	@Test
	public void changedCodeReplacesTheOldOne() throws Exception {
		app.createAccess("1234");
		Activity screen = openChangeScreen("1234");
		save(screen, "5678", "5678");
		assertTrue(screen.isFinishing());
		assertFalse(unlocked());
		shadowOf(messagesTab()).clickMenuItem(R.id.main_menu_unlock);
		AppFlow.answerCodeDialog("1234");
		// After the change, the old code counts as a wrong attempt (hint 2 left), and the new code
		// unlocks.
		assertFalse(unlocked());
		assertEquals("2 attempts left", hint());
		AppFlow.answerCodeDialog("5678");
		assertTrue(unlocked());
	}

	@Test
	public void changeRefusesMismatchedOrSameCode() throws Exception {
		app.createAccess("1234");
		Activity screen = openChangeScreen("1234");
		save(screen, "5678", "5687");
		assertEquals(screen.getString(R.string.IDS_UA_CHANGE_BAD_CONFIRMATION), dialogMessage());
		save(screen, "1234", "1234");
		// A code equal to the old one is refused with its own message, and the screen stays open
		// after both refusals.
		assertEquals(screen.getString(R.string.IDS_USER_ACCESS_CANNOT_BE_CHANGED_SAME_OLD), dialogMessage());
		assertFalse(screen.isFinishing());
	}
}
