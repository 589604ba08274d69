/*
 * Runnable Robolectric test that walks the app's startup screens and prints them instead of
 * asserting anything. start() builds the launcher activity, lets Device feed and wait, and prints
 * it; then it takes each newly started intent in turn, builds that activity the same way and
 * prints it, until no intent is left. show() prints the activity's class, its extras and the
 * visible texts of its window, plus those of the latest dialog still showing, using the recursive
 * texts().
 */
package com.primx.wabiz.trial;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.primx.wabiz.trial.testsupport.Device;
import drasavel.MainCommonActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric: launches the launcher activity, plays the device's part and prints each
 * screen that opens. Run with: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Device device = new Device(app);
		Activity activity = Robolectric.buildActivity(MainCommonActivity.class).setup().get();
		device.feed(8);
		// The condition is never true, so the wait always runs to its limit of 300.
		Device.waitFor(() -> false, 300);
		show(activity);
		Intent next;
		while ((next = shadowOf(app).getNextStartedActivity()) != null) {
			// An intent with no component names no activity class to build, so it is printed and
			// skipped.
			if (next.getComponent() == null) {
				System.out.println("== intent " + next);
				continue;
			}
			// asSubclass throws if the named class is not an Activity, which ends the run.
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			Activity started = Robolectric.buildActivity(type, next).setup().get();
			device.feed(8);
			Device.waitFor(() -> false, 300);
			show(started);
		}
		Device.release();
	}

	private static void show(Activity activity) {
		System.out.println("== screen " + activity.getClass().getName() + " " + activity.getIntent().getExtras());
		texts(activity.getWindow().getDecorView(), "   ");
		// The latest dialog may belong to an earlier screen, so it is printed only while it is
		// still showing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("   -- dialog");
			texts(dialog.getWindow().getDecorView(), "      ");
		}
	}

	private static void texts(View view, String indent) {
		// A view that is not VISIBLE, whether INVISIBLE or GONE, is skipped together with all its
		// children.
		if (view.getVisibility() != View.VISIBLE) return;
		// Only TextViews with text are printed; this covers subclasses such as Button and
		// EditText.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) texts(group.getChildAt(i), indent);
		}
	}
}
