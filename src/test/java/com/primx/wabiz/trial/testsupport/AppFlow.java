package com.primx.wabiz.trial.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import com.primx.wabiz.trial.R;
import drasavel.MainCommonActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import unnamed.AccessUnlocker;
import unnamed.DialogHelper;
import unnamed.LockTimerManager;

/** Drives the app as a user would: start, create the user access code, unlock. */
public final class AppFlow {
	public final Device device;
	public MainCommonActivity main;

	/** Each test is a new start of the app: the earlier test's session, sensors, timers and lockout end. */
	public AppFlow() {
		LockTimerManager.reset();
		AccessUnlocker.reset();
		try {
			DialogHelper.getInstance().unregister();
		} catch (Exception notStarted) {
		}
		device = new Device(RuntimeEnvironment.getApplication());
	}

	/** Starts the launcher activity; with no user access yet it asks for one (UA_MODE 100). */
	public Intent launch() {
		main = Robolectric.buildActivity(MainCommonActivity.class).setup().get();
		device.feed(8);
		return next(pelritix.CUserAccessActivity.class);
	}

	/** The next activity the app started of the given class (others are skipped). */
	public static Intent next(Class<? extends Activity> type) {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
				return intent;
			}
		}
		return null;
	}

	public <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		device.feed(8);
		return controller;
	}

	/** Launches the app and creates the user access through its screen; returns that screen. */
	public Activity createAccess(String code) {
		Activity screen = open(pelritix.CUserAccessActivity.class, launch()).get();
		((EditText) screen.findViewById(R.id.etNewCode)).setText(code);
		((EditText) screen.findViewById(R.id.etConfirmNewCode)).setText(code);
		screen.findViewById(R.id.btnSaveNewChannel).performClick();
		Device.waitFor(screen::isFinishing, 20000);
		return screen;
	}

	/** Answers the open code dialog (open_ua_dlg) with the code, and waits for the worker's answer. */
	public static void answerCodeDialog(String code) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.etUA)).setText(code);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.waitFor(() -> !dialog.isShowing() && ShadowAlertDialog.getLatestDialog() != dialog, 3000);
		Device.waitFor(() -> !(ShadowAlertDialog.getLatestDialog() instanceof ProgressDialog)
				|| !ShadowAlertDialog.getLatestDialog().isShowing(), 20000);
	}
}
