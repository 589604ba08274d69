/*
 * Tests the Settings -> Presets screens: creating SMS and mail presets, filling receivers from the
 * address book, viewing, editing, cancelling and deleting, the trial's limit of one preset, and
 * reloading after a restart. A fake contacts provider is registered under the contacts authority
 * before each test; it answers the app's queries from three fixed tables and records each cursor
 * it hands out. start() creates the access and the channel K7Q through the ChannelsTest helpers
 * and keeps both activity controllers in fields, so refreshed(), newPreset() and the tests that
 * use them need start() to run first. The presets list is reread by pausing and resuming its
 * controller before its rows are built.
 */
package com.primx.wabiz.trial;

import static com.primx.wabiz.trial.ChannelsTest.click;
import static com.primx.wabiz.trial.ChannelsTest.confirm;
import static com.primx.wabiz.trial.ChannelsTest.dialogText;
import static com.primx.wabiz.trial.ChannelsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import java.util.ArrayList;
import java.util.List;
import com.primx.wabiz.trial.testsupport.AppFlow;
import com.primx.wabiz.trial.testsupport.Device;
import jalbetix.CPresetActivity;
import jalbetix.CPresetsActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import talberio.CChannelsActivity;

@RunWith(RobolectricTestRunner.class)
public class PresetsTest {
	private final AppFlow app = new AppFlow();
	/**
	 * Kept so refreshed() can pause and resume the presets list, and so a test can return to the
	 * channel list.
	 */
	private ActivityController<CPresetsActivity> presets;
	private ActivityController<CChannelsActivity> channels;

	/** Contacts as the address book serves them: 7 Bob (two phones, one mail), 8 Ann (one phone), 9 Zed (none). */
	public static final class Contacts extends ContentProvider {
		/**
		 * The contact table as rows of _id and display_name.
		 */
		static final Object[][] PEOPLE = {{7, "Bob"}, {8, "Ann"}, {9, "Zed"}};
		// _id, contact_id, data1, data2 (type)
		static final Object[][] PHONES = {{70, 7, "0611", 2}, {71, 7, "0622", 3}, {80, 8, "0633", 2}};
		/**
		 * Only Bob has a mail address, so picking Ann for a mail preset finds none.
		 */
		static final Object[][] MAILS = {{72, 7, "bob@home", 1}};
		/** Every cursor handed out, so a test can check that the app closed them. */
		static final List<Cursor> served = new ArrayList<>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Paths that start with /contacts query the people table; other paths query the mail
			// rows when they end in "emails" and the phone rows otherwise.
			boolean people = uri.getPath().startsWith("/contacts");
			MatrixCursor cursor = new MatrixCursor(people ? new String[] {"_id", "display_name"} : new String[] {"_id", "contact_id", "data1", "data2"});
			// A selection that starts with contact_id matches column 1 and any other matches
			// column 0, comparing only args[0] as a string; for example, contact_id "7" on phones
			// returns rows 70 and 71.
			int column = selection.startsWith("contact_id") ? 1 : 0;
			for (Object[] row : people ? PEOPLE : uri.getPath().endsWith("emails") ? MAILS : PHONES) {
				if (String.valueOf(row[column]).equals(args[0])) cursor.addRow(row);
			}
			// Each cursor is recorded, even an empty one, so the pick test can check that all were
			// closed.
			served.add(cursor);
			return cursor;
		}

		/**
		 * Only query is used by these tests; the other operations do nothing.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Before
	public void fresh() {
		// served is static, so it is cleared before each test; registering the provider under
		// ContactsContract.AUTHORITY routes the app's contact queries to it.
		Contacts.served.clear();
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
	}

	@After
	public void release() {
		Device.release();
	}

	/** Creates the access and the trial's one channel K7Q, then opens Settings -> Presets. */
	private CPresetsActivity start() {
		ChannelsTest.createAccess(app);
		// Settings row 2 opens the channel list and row 1 the presets list.
		channels = app.open(CChannelsActivity.class, ChannelsTest.settingsRow(app, 2, CChannelsActivity.class));
		// The channel screen must finish, which shows that the K7Q save went through.
		assertTrue(ChannelsTest.add(app, channels.get(), "K7Q", "k", "Friends").isFinishing());
		presets = app.open(CPresetsActivity.class, ChannelsTest.settingsRow(app, 1, CPresetsActivity.class));
		return presets.get();
	}

	private ListView refreshed() {
		// Pause and resume make the activity reload its list, and populateItems then builds the
		// rows so getChildAt can find them.
		presets.pause().resume();
		ListView lv = presets.get().findViewById(R.id.lvPresets);
		shadowOf(lv).populateItems();
		return lv;
	}

	/** Menu add, type dialog row (0 SMS, 1 mail), then the new preset screen with its name and channel. */
	private CPresetActivity newPreset(int type, String name) {
		shadowOf(presets.get()).clickMenuItem(R.id.presets_menu_add);
		ListView types = ShadowAlertDialog.getLatestAlertDialog().getListView();
		shadowOf(types).populateItems();
		// The type row chosen sets the intent: PS_MODE 100 for a new preset and PS_DEST 200 plus
		// the type, so 200 is SMS and 201 is mail.
		types.performItemClick(types.getChildAt(type), type, type);
		Intent intent = AppFlow.next(CPresetActivity.class);
		assertEquals(100, intent.getIntExtra("PS_MODE", 0));
		assertEquals(200 + type, intent.getIntExtra("PS_DEST", 0));
		CPresetActivity screen = app.open(CPresetActivity.class, intent).get();
		((EditText) screen.findViewById(R.id.etPresetIDValue)).setText(name);
		// Save stays disabled until a channel is linked, even when a name is typed.
		assertFalse(screen.findViewById(R.id.btnSaveNewPreset).isEnabled());
		screen.findViewById(R.id.btnLinkedChPreset).performClick();
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lvChannels);
		shadowOf(list).populateItems();
		assertEquals(1, list.getCount());
		list.performItemClick(list.getChildAt(0), 0, 0);
		// The linked channel is shown with its three characters spaced apart.
		assertEquals("K  7  Q", text(screen.getWindow().getDecorView(), R.id.tvLinkedChPresetValue));
		assertTrue(screen.findViewById(R.id.btnSaveNewPreset).isEnabled());
		return screen;
	}

	private static ViewGroup rows(Activity screen) {
		return screen.findViewById(R.id.llPresetInfos);
	}

	private static EditText receiver(Activity screen, int row) {
		return rows(screen).getChildAt(row).findViewById(R.id.etPresetInfoValue);
	}

	private static void save(Activity screen) {
		click(screen.findViewById(R.id.btnSaveNewPreset));
	}

	/** Taps the address book button of a row and answers the picker with the contact. */
	private static void pick(CPresetActivity screen, int row, int contact) {
		// The address book button starts a pick with request code 100; the reply carries the
		// contact URI ending in the contact id, which the fake provider matches.
		rows(screen).getChildAt(row).findViewById(R.id.btnPresetAddressBook).performClick();
		ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, request.intent.getAction());
		assertEquals(100, request.requestCode);
		shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(contact))));
	}

	private CPresetActivity open(ListView lv, int position) {
		lv.performItemClick(lv.getChildAt(position), position, position);
		Intent intent = AppFlow.next(CPresetActivity.class);
		// Tapping a row opens the preset for viewing with PS_MODE 102; the long-press Edit item
		// uses 101 instead.
		assertEquals(102, intent.getIntExtra("PS_MODE", 0));
		return app.open(CPresetActivity.class, intent).get();
	}

	@Test
	public void createdSmsPresetIsListedWithChannelNameAndReceivers() {
		assertEquals(0, ((ListView) start().findViewById(R.id.lvPresets)).getAdapter().getCount());
		CPresetActivity screen = newPreset(0, "Team");
		receiver(screen, 0).setText("0699");
		screen.findViewById(R.id.btnPresetInfoAdd).performClick();
		receiver(screen, 1).setText("0700");
		screen.findViewById(R.id.btnPresetInfoAdd).performClick();
		rows(screen).getChildAt(2).findViewById(R.id.btnPresetInfoRemove).performClick();
		// Two adds give three rows; removing the empty third leaves two, and the saved description
		// lists both numbers joined with ", ".
		assertEquals(2, rows(screen).getChildCount());
		save(screen);
		assertTrue(screen.isFinishing());
		ListView lv = refreshed();
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("K7Q", text(lv.getChildAt(0), R.id.tvPresetDetailedChannelID));
		assertEquals("Team", text(lv.getChildAt(0), R.id.tvPresetDetailedName));
		assertEquals("SMS: 0699, 0700", text(lv.getChildAt(0), R.id.tvPresetDetailedDescription));
	}

	@Test
	public void pickedContactFillsTheRowOrAsksOrSaysNone() {
		start();
		CPresetActivity screen = newPreset(0, "Team");
		pick(screen, 0, 8);
		// Ann has one phone, so the row fills at once with her name and phone type.
		assertEquals("Ann (Mobile)", receiver(screen, 0).getText().toString());
		screen.findViewById(R.id.btnPresetInfoAdd).performClick();
		// Bob has two phones, so a check list asks which to use; option 1 is his work phone 0622.
		pick(screen, 1, 7);
		AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView options = choice.findViewById(R.id.lvCheckList);
		shadowOf(options).populateItems();
		assertEquals(2, options.getCount());
		options.performItemClick(options.getChildAt(1), 1, 1);
		choice.findViewById(R.id.btnSaveCheckList).performClick();
		// The condition never holds, so this waits the full 50 ms before the row is read.
		Device.waitFor(() -> false, 50);
		assertEquals("Bob (Work)", receiver(screen, 1).getText().toString());
		pick(screen, 1, 9);
		// Zed has no phone, so a dialog says so and row 1 keeps Bob's entry; the saved description
		// then lists the numbers 0633 and 0622, not the names.
		assertEquals(screen.getString(R.string.IDS_NO_PHONE_CONTACT), dialogText());
		save(screen);
		ListView lv = refreshed();
		assertEquals("SMS: 0633, 0622", text(lv.getChildAt(0), R.id.tvPresetDetailedDescription));

		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0);
		// Context item 1 deletes the preset after confirmation, which makes room under the trial
		// limit for the mail preset.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		confirm(DialogInterface.BUTTON_POSITIVE);
		CPresetActivity mail = newPreset(1, "Mail");
		pick(mail, 0, 7);
		assertEquals("bob@home", receiver(mail, 0).getText().toString());
		pick(mail, 0, 8);
		assertEquals(mail.getString(R.string.IDS_NO_MAIL_CONTACT), dialogText());
		// Every cursor the provider served, empty ones included, must have been closed by the app.
		for (Cursor cursor : Contacts.served) assertTrue(cursor.isClosed());
	}

	@Test
	public void viewEditCancelAndDelete() {
		start();
		CPresetActivity created = newPreset(0, "Team");
		receiver(created, 0).setText("0699");
		save(created);
		// the channel is deleted and another made: the preset shows "- - -"
		ListView channelList = channels.get().findViewById(R.id.lvChannels);
		channels.pause().resume();
		shadowOf(channelList).populateItems();
		// K7Q is deleted and M2N added; the preset keeps its link to the deleted channel and lists
		// "- - -".
		channelList.getOnItemLongClickListener().onItemLongClick(channelList, channelList.getChildAt(0), 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		confirm(DialogInterface.BUTTON_POSITIVE);
		ChannelsTest.add(app, channels.get(), "M2N", "k", "Other");
		assertEquals("- - -", text(refreshed().getChildAt(0), R.id.tvPresetDetailedChannelID));

		CPresetActivity screen = open(refreshed(), 0);
		assertEquals("Team", ChannelsTest.shown(screen.findViewById(R.id.vsPresetID)));
		// Viewing mode hides the save and cancel bar until the edit menu item is chosen.
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.llSaveCancelBar).getVisibility());
		shadowOf(screen).clickMenuItem(R.id.preset_menu_edit);
		((EditText) screen.findViewById(R.id.etPresetIDValue)).setText("Gone");
		receiver(screen, 0).setText("0000");
		screen.findViewById(R.id.btnLinkedChPreset).performClick();
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lvChannels);
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Cancel restores the name, channel and receiver as they were saved; editing and saving
		// again with no changes keeps "- - -".
		click(screen.findViewById(R.id.btnCancelNewPreset));
		assertEquals("Team", text(screen.getWindow().getDecorView(), R.id.etPresetIDValue));
		assertEquals("- - -", text(screen.getWindow().getDecorView(), R.id.tvLinkedChPresetValue));
		assertEquals("0699", receiver(screen, 0).getText().toString());
		shadowOf(screen).clickMenuItem(R.id.preset_menu_edit);
		click(screen.findViewById(R.id.btnSaveNewPreset));
		assertEquals("- - -", text(refreshed().getChildAt(0), R.id.tvPresetDetailedChannelID));

		ListView lv = refreshed();
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0);
		// Context item 0 is Edit, mode 101; relinking to the only channel, M2N, and renaming to
		// Crew both show in the list.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent intent = AppFlow.next(CPresetActivity.class);
		assertEquals(101, intent.getIntExtra("PS_MODE", 0));
		CPresetActivity edit = app.open(CPresetActivity.class, intent).get();
		((EditText) edit.findViewById(R.id.etPresetIDValue)).setText("Crew");
		edit.findViewById(R.id.btnLinkedChPreset).performClick();
		list = ShadowDialog.getLatestDialog().findViewById(R.id.lvChannels);
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(0), 0, 0);
		click(edit.findViewById(R.id.btnSaveNewPreset));
		lv = refreshed();
		assertEquals("Crew", text(lv.getChildAt(0), R.id.tvPresetDetailedName));
		assertEquals("M2N", text(lv.getChildAt(0), R.id.tvPresetDetailedChannelID));

		screen = open(lv, 0);
		// The view screen's delete menu item, once confirmed, finishes the screen and empties the
		// list.
		shadowOf(screen).clickMenuItem(R.id.preset_menu_delete);
		confirm(DialogInterface.BUTTON_POSITIVE);
		assertTrue(screen.isFinishing());
		assertEquals(0, refreshed().getAdapter().getCount());
	}

	@Test
	public void secondPresetMeetsTheTrialDialog() {
		start();
		save(newPreset(0, "Team"));
		CPresetActivity second = newPreset(1, "More");
		save(second);
		// The trial allows one preset: the second save leaves its screen open behind the trial
		// dialog, and only one preset is listed.
		assertFalse(second.isFinishing());
		assertEquals(second.getString(R.string.IDS_TRIAL_VERSION_LIMITED_WND_MESSAGE), dialogText());
		assertEquals(1, refreshed().getAdapter().getCount());
	}

	@Test
	public void presetsAreWrittenAtSessionCloseAndReadAtNextStart() {
		start();
		CPresetActivity screen = newPreset(0, "Team");
		pick(screen, 0, 8);
		save(screen);
		// After the restart the presets list is opened anew, and the saved preset comes back with
		// its name, channel and picked receiver text.
		ChannelsTest.restart(app);
		presets = app.open(CPresetsActivity.class, ChannelsTest.settingsRow(app, 1, CPresetsActivity.class));
		ListView lv = refreshed();
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("Team", text(lv.getChildAt(0), R.id.tvPresetDetailedName));
		assertEquals("K7Q", text(lv.getChildAt(0), R.id.tvPresetDetailedChannelID));
		assertEquals("Ann (Mobile)", receiver(open(lv, 0), 0).getText().toString());
	}
}
