/*
 * Robolectric tests that drive the wallet tab through its real screens, the way a user would. Each
 * test first creates the user access code through AppFlow. It then switches the main activity's
 * tab host to the wallet and keeps that activity in the list field. From there it creates, reads,
 * edits, deletes, locks and resets entries. The create helpers fill and save the create screen,
 * answer the code dialog when saving raises it, and then call back() so the wallet sees a return
 * to its tab before the next check. Dialog checks compare the latest dialog with the one seen
 * before an action, so a dialog left over from an earlier step is not taken for a new one.
 */
package com.primx.wabiz.trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.primx.wabiz.trial.testsupport.AppFlow;
import com.primx.wabiz.trial.testsupport.Device;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import melvalix.CWBZWLTExpListView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import renrevo.CWBZWLTReadEntry;
import welbevia.CWBZWLTCreateEntry;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {
	/**
	 * The user access code that every test sets and then types into each code dialog.
	 */
	static final String CODE = "1234";
	/**
	 * Replaced by a new AppFlow when a test simulates a fresh start; its constructor resets the
	 * session, lock timer and dialog singletons.
	 */
	private AppFlow app = new AppFlow();
	/**
	 * Set by tab(). Every helper that finds views or clicks wallet menu items goes through it, so
	 * wallet() or tab() must run first.
	 */
	private CWBZWLTExpListView list;
	/**
	 * Result of the last create call: true when saving opened the code dialog first.
	 */
	private boolean asked;

	/** The app's singletons outlive a test: let this test's launch register its sensors again. */
	@After
	public void release() {
		// Clears the microphone source that Device's constructor installed, so the next test
		// installs its own.
		Device.release();
	}

	/** Creates the user access and opens the wallet tab. */
	private CWBZWLTExpListView wallet() {
		app.createAccess(CODE);
		return tab();
	}

	private CWBZWLTExpListView tab() {
		// Tab index 1 is the wallet tab. Switching to it makes the local activity manager start
		// the activity registered under "__wallet__".
		app.main.getTabHost().setCurrentTab(1);
		// The cast fails at once if that activity is not the wallet list.
		return list = (CWBZWLTExpListView) app.main.getLocalActivityManager().getActivity("__wallet__");
	}

	/** Pauses and resumes the tabs, as when the user comes back to the wallet. */
	private void back() {
		// Passing false pauses the tabs without finishing them, so the resume that follows runs
		// the wallet's onResume on the same activity.
		app.main.getLocalActivityManager().dispatchPause(false);
		app.main.getLocalActivityManager().dispatchResume();
	}

	/** Answers the code dialog if the last action opened it. */
	private static boolean unlockIfAsked(Dialog before) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dialog counts as asked only if it is new since before, still showing, and holds the
		// code field etUA. Without the identity check, a code dialog that is still the latest from
		// an earlier step would be answered twice.
		boolean asked = dialog != before && dialog != null && dialog.isShowing() && dialog.findViewById(R.id.etUA) != null;
		if (asked) AppFlow.answerCodeDialog(CODE);
		return asked;
	}

	/** Fills the create screen (category by name, then Login, Password, Information) and saves. */
	private CWBZWLTCreateEntry create(Intent intent, String label, String category, String... values) {
		// open builds and sets up the activity, then feeds eight rounds of sensor readings.
		CWBZWLTCreateEntry screen = app.open(CWBZWLTCreateEntry.class, intent).get();
		((EditText) screen.findViewById(R.id.secretLabel)).setText(label);
		Spinner spinner = screen.findViewById(R.id.spinner);
		// The test fails early here if the category list changes size.
		assertEquals(7, spinner.getCount());
		for (int i = 0; i < spinner.getCount(); i++) {
			// A name with no match leaves the spinner on its default selection. If a name matched
			// twice, the last match would win.
			if (spinner.getItemAtPosition(i).equals(category)) spinner.setSelection(i);
		}
		LinearLayout rows = screen.findViewById(R.id.linearLayoutSecretType);
		// Values fill the field rows in order, and child 1 of each row is the EditText. With more
		// values than rows, getChildAt returns null and setText throws.
		for (int i = 0; i < values.length; i++) {
			((EditText) ((LinearLayout) rows.getChildAt(i)).getChildAt(1)).setText(values[i]);
		}
		// Captured before the click so that unlockIfAsked reacts only to a dialog opened by the
		// save.
		Dialog before = ShadowDialog.getLatestDialog();
		screen.findViewById(R.id.bSaveEntry).performClick();
		asked = unlockIfAsked(before);
		// After the unlock, the save finishes through work posted to the main looper, so this
		// waits up to 5 seconds for the screen to finish.
		if (asked) Device.waitFor(screen::isFinishing, 5000);
		return screen;
	}

	private CWBZWLTCreateEntry create(String label, String category, String... values) {
		// Starts the create screen from the wallet's options menu. The intent is then taken from
		// the started-activity queue.
		shadowOf(list).clickMenuItem(R.id.creatEntry);
		CWBZWLTCreateEntry screen = create(AppFlow.next(CWBZWLTCreateEntry.class), label, category, values);
		// Resumes the wallet so that the new entry is listed before the next assertion.
		back();
		return screen;
	}

	/** "group: child child" per group of the list. */
	private static List<String> rows(ExpandableListView view) {
		ExpandableListAdapter adapter = view.getExpandableListAdapter();
		List<String> rows = new ArrayList<>();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			// Every group must be shown expanded; a collapsed group fails the test instead of
			// being skipped.
			assertTrue(view.isGroupExpanded(g));
			StringBuilder row = new StringBuilder(text(adapter.getGroupView(g, true, null, view), R.id.tvGroupName) + ":");
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				// Child labels follow the group name after a colon, for example "Shopping: 7eleven
				// Amazon".
				row.append(' ').append(text(adapter.getChildView(g, c, false, null, view), R.id.tvSecretName));
			}
			rows.add(row.toString());
		}
		return rows;
	}

	private static int color(View row) {
		// The category indicator's background must be a ColorDrawable, or the cast throws.
		return ((ColorDrawable) row.findViewById(R.id.llColorCategoryIndicator).getBackground()).getColor();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Taps the child row of the list (categorySort or entrySort), then opens the reader it started. */
	private CWBZWLTReadEntry tap(int listId, int group, int child) {
		ExpandableListView view = list.findViewById(listId);
		Dialog before = ShadowDialog.getLatestDialog();
		// Converts the packed group/child position to the flat list position that performItemClick
		// expects. No row view is passed.
		view.performItemClick(null, view.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
		// A locked key makes the tap open the code dialog first; it is answered here before the
		// reader intent is read.
		unlockIfAsked(before);
		// read asserts that the tap really started a reader.
		return read(AppFlow.next(CWBZWLTReadEntry.class));
	}

	private CWBZWLTReadEntry read(Intent intent) {
		assertNotNull(intent);
		return app.open(CWBZWLTReadEntry.class, intent).get();
	}

	/** Long-presses a child row of the current tab and chooses item 1 (Open) or 2 (Delete). */
	private void longPress(int listId, int group, int child, int item) {
		ExpandableListView view = list.findViewById(listId);
		// Built by hand because no real long press happens. It carries the same packed position
		// that the wallet reads back in onContextItemSelected.
		ExpandableListView.ExpandableListContextMenuInfo info = new ExpandableListView.ExpandableListContextMenuInfo(
				null, ExpandableListView.getPackedPositionForChild(group, child), 0);
		ContextMenu menu = new com.android.internal.view.menu.ContextMenuBuilder(list);
		list.onCreateContextMenu(menu, view, info);
		// Exactly two items are expected: Open and Delete.
		assertEquals(2, menu.size());
		// The item id selects the action. getMenuInfo is overridden so the wallet sees which row
		// was pressed.
		list.onContextItemSelected(new RoboMenuItem(item) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		});
	}

	private static String value(CWBZWLTReadEntry reader, int row) {
		// In the reader, each row of secretType holds the field name at child 0 and the value
		// EditText at child 1.
		return ((EditText) ((LinearLayout) ((LinearLayout) reader.findViewById(R.id.secretType)).getChildAt(row)).getChildAt(1))
				.getText().toString();
	}

	private static void press(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		// The condition is never true, so this just runs the main looper for about 100 ms. That
		// lets work posted by the button finish.
		Device.waitFor(() -> false, 100);
	}

	private static String message() {
		// Throws if the latest dialog is not an AlertDialog.
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}

	@Test
	public void emptyWalletLeadsToCreateAndEntriesAreListedByCategoryAndByName() {
		wallet();
		// An empty wallet shows the empty view and hides the tabs.
		assertEquals(View.VISIBLE, list.findViewById(R.id.llEmptyWallet).getVisibility());
		assertEquals(View.INVISIBLE, list.findViewById(R.id.tabHost).getVisibility());
		list.findViewById(R.id.ivEmptyWallet).performClick();
		// Tapping the empty-wallet image starts the create screen. An empty third value leaves
		// Information blank.
		CWBZWLTCreateEntry first = create(AppFlow.next(CWBZWLTCreateEntry.class), "Bank", "Banking", "me", "pw", "");
		assertTrue(asked); // the key was locked: the code dialog came first, then the save went on
		assertTrue(first.isFinishing());
		back();
		create("zoo", "Games", "z");
		create("7eleven", "Shopping", "s");
		create("Amazon", "Shopping", "a", "b", "c");
		assertEquals(View.VISIBLE, list.findViewById(R.id.tabHost).getVisibility());
		assertEquals(View.INVISIBLE, list.findViewById(R.id.llEmptyWallet).getVisibility());

		ExpandableListView byCategory = list.findViewById(R.id.categorySort);
		// Groups follow category order, and each group lists its entries by label.
		assertEquals(List.of("Banking: Bank", "Games: zoo", "Shopping: 7eleven Amazon"), rows(byCategory));
		ExpandableListView byName = list.findViewById(R.id.entrySort);
		// A label starting with a digit goes into the "123#" group, placed before the letter
		// groups. Other labels are grouped by their first letter in capitals, so "zoo" lands under
		// "Z".
		assertEquals(List.of("123#: 7eleven", "A: Amazon", "B: Bank", "Z: zoo"), rows(byName));
		ExpandableListAdapter cat = byCategory.getExpandableListAdapter();
		ExpandableListAdapter name = byName.getExpandableListAdapter();
		int banking = color(cat.getGroupView(0, true, null, byCategory));
		int shopping = color(cat.getGroupView(2, true, null, byCategory));
		assertNotEquals(banking, shopping);
		// The by-name rows carry their category's color. Group 0, child 0 is 7eleven (Shopping),
		// and group 2, child 0 is Bank (Banking).
		assertEquals(shopping, color(name.getChildView(0, 0, false, null, byName)));
		assertEquals(banking, color(name.getChildView(2, 0, false, null, byName)));
	}

	@Test
	public void readEditAndReadAgain() {
		wallet();
		create("Bank", "Banking", "me", "pw", "note");
		// Banking is the only group here, so 0,0 is the Bank entry.
		CWBZWLTReadEntry reader = tap(R.id.categorySort, 0, 0);
		assertEquals("Bank", ((EditText) reader.findViewById(R.id.secretLabel)).getText().toString());
		assertEquals("Banking", ((Spinner) reader.findViewById(R.id.spinner)).getSelectedItem());
		assertFalse(text(reader.getWindow().getDecorView(), R.id.creationDate).isEmpty());
		// An entry never edited keeps its modification date hidden.
		assertEquals(View.INVISIBLE, reader.findViewById(R.id.lastModificationDate).getVisibility());
		TextView medium = new TextView(reader);
		medium.setTextAppearance(android.R.style.TextAppearance_Medium);
		TextView name = (TextView) ((LinearLayout) ((LinearLayout) reader.findViewById(R.id.secretType)).getChildAt(0)).getChildAt(0);
		assertEquals("Login", name.getText().toString());
		// The field name must use the medium text appearance. Its size is compared with a fresh
		// TextView styled that way, with no tolerance.
		assertEquals(medium.getTextSize(), name.getTextSize(), 0f);
		assertEquals(List.of("me", "pw", "note"), List.of(value(reader, 0), value(reader, 1), value(reader, 2)));

		// Switches the reader into edit mode; the same activity then saves.
		shadowOf(reader).clickMenuItem(R.id.editEntry);
		((EditText) reader.findViewById(R.id.secretLabel)).setText("My bank");
		((Spinner) reader.findViewById(R.id.spinner)).setSelection(5); // Banking, Communication, Games, Home, Other, Shopping
		((EditText) ((LinearLayout) ((LinearLayout) reader.findViewById(R.id.secretType)).getChildAt(1)).getChildAt(1)).setText("new pw");
		// No code dialog is expected: the key was unlocked when the entry was created in this
		// test.
		reader.findViewById(R.id.bSaveEntry).performClick();
		assertTrue(reader.isFinishing());
		back();

		((android.widget.TabHost) list.findViewById(R.id.tabHost)).setCurrentTab(1);
		// The only entry is now "My bank" under "M". Item 1 opens it.
		longPress(R.id.entrySort, 0, 0, 1);
		reader = read(AppFlow.next(CWBZWLTReadEntry.class));
		assertEquals("My bank", ((EditText) reader.findViewById(R.id.secretLabel)).getText().toString());
		assertEquals("Shopping", ((Spinner) reader.findViewById(R.id.spinner)).getSelectedItem());
		assertEquals(List.of("me", "new pw", "note"), List.of(value(reader, 0), value(reader, 1), value(reader, 2)));
		// After an edit, the modification date is shown and filled in.
		assertEquals(View.VISIBLE, reader.findViewById(R.id.lastModificationDate).getVisibility());
		assertFalse(text(reader.getWindow().getDecorView(), R.id.lastModificationDate).isEmpty());
	}

	@Test
	public void deleteFromReaderAndFromListThenResetToEmpty() {
		wallet();
		create("Bank", "Banking", "me");
		create("Mail", "Communication", "me");
		create("Shop", "Shopping", "me");
		// Banking sorts first, so this opens Bank.
		CWBZWLTReadEntry reader = tap(R.id.categorySort, 0, 0);
		shadowOf(reader).clickMenuItem(R.id.removeEntry);
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(reader.isFinishing());
		back();
		ExpandableListView byCategory = list.findViewById(R.id.categorySort);
		// Deleting the last entry of a category also removes its group.
		assertEquals(List.of("Communication: Mail", "Shopping: Shop"), rows(byCategory));

		// Group 1 is Shopping with the single entry Shop. Item 2 asks to delete it.
		longPress(R.id.categorySort, 1, 0, 2);
		press(DialogInterface.BUTTON_NEGATIVE);
		// The negative answer keeps both groups.
		assertEquals(2, rows(list.findViewById(R.id.categorySort)).size());
		longPress(R.id.categorySort, 1, 0, 2);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(List.of("Communication: Mail"), rows(list.findViewById(R.id.categorySort)));
		assertEquals(List.of("M: Mail"), rows(list.findViewById(R.id.entrySort)));

		// The reset asks for confirmation, and the positive answer empties both lists.
		shadowOf(list).clickMenuItem(R.id.resetWallet);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, rows(list.findViewById(R.id.categorySort)).size());
		assertEquals(View.VISIBLE, list.findViewById(R.id.llEmptyWallet).getVisibility());
		assertEquals(View.INVISIBLE, list.findViewById(R.id.tabHost).getVisibility());
	}

	/** The wallet menu item shown of lock (true) / unlock (false), or null when neither is. */
	private Boolean lockOffered() {
		Menu menu = new RoboMenu(list);
		list.onCreateOptionsMenu(menu);
		list.onPrepareOptionsMenu(menu);
		boolean lock = menu.findItem(R.id.wallet_menu_lock).isVisible();
		// Returns null when both items are visible or both are hidden.
		return lock == menu.findItem(R.id.wallet_menu_unlock).isVisible() ? null : lock;
	}

	private static String toast() {
		return text(ShadowToast.getLatestToast().getView(), R.id.tvUAState);
	}

	@Test
	public void lockAndUnlockFromTheMenuAndAnOpenReaderCloses() {
		wallet();
		create("Bank", "Banking", "me");
		// Right after an unlocked create, lock is offered.
		assertEquals(true, lockOffered());
		CWBZWLTReadEntry reader = tap(R.id.categorySort, 0, 0);
		assertEquals("me", value(reader, 0));
		shadowOf(list).clickMenuItem(R.id.wallet_menu_lock);
		assertEquals(getString(R.string.IDS_LOCK), toast());
		// Locking also finishes the reader that is still open.
		assertTrue(reader.isFinishing());
		assertEquals(false, lockOffered());

		shadowOf(list).clickMenuItem(R.id.wallet_menu_unlock);
		// Unlocking from the menu asks for the code.
		AppFlow.answerCodeDialog(CODE);
		assertEquals(getString(R.string.IDS_UNLOCK), toast());
		assertEquals(true, lockOffered());
		Dialog before = ShadowDialog.getLatestDialog();
		assertEquals("me", value(tap(R.id.entrySort, 0, 0), 0));
		// Once unlocked, the tap opens the reader with no new dialog.
		assertEquals(before, ShadowDialog.getLatestDialog());
	}

	@Test
	public void walletIsWrittenEncryptedAtSessionCloseAndReadBack() throws Exception {
		wallet();
		create("Bank", "Banking", "login-in-clear", "password-in-clear", "");
		// Pausing the tabs ends the session and writes the wallet file.
		app.main.getLocalActivityManager().dispatchPause(false);
		File file = new File(list.getDir("Wabiz", 0), "profiles/default/Wallet.xml");
		String xml = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		assertTrue(xml.contains("Bank"));
		// Labels are stored readable, but field values must not appear in clear text.
		assertFalse(xml.contains("login-in-clear"));
		assertFalse(xml.contains("password-in-clear"));

		app = new AppFlow();
		// A new start with an existing access starts no access screen, so launch returns null.
		assertNull(app.launch());
		tab();
		assertEquals(List.of("Banking: Bank"), rows(list.findViewById(R.id.categorySort)));
		// The fresh session is locked, so tap answers the code dialog and the reader shows the
		// decrypted values.
		CWBZWLTReadEntry reader = tap(R.id.categorySort, 0, 0);
		assertEquals(List.of("login-in-clear", "password-in-clear", ""), List.of(value(reader, 0), value(reader, 1), value(reader, 2)));
	}

	@Test
	public void createRefusesMissingLabelAndEleventhEntryAndAsksBeforeLeaving() {
		wallet();
		shadowOf(list).clickMenuItem(R.id.creatEntry);
		CWBZWLTCreateEntry screen = create(AppFlow.next(CWBZWLTCreateEntry.class), "", "Banking", "typed");
		// An empty label keeps the screen open and shows a missing-label message.
		assertFalse(screen.isFinishing());
		LinearLayout row = (LinearLayout) ((LinearLayout) screen.findViewById(R.id.linearLayoutSecretType)).getChildAt(0);
		TextView medium = new TextView(screen);
		medium.setTextAppearance(android.R.style.TextAppearance_Medium);
		assertEquals(medium.getTextSize(), ((TextView) row.getChildAt(0)).getTextSize(), 0f); // the field label's style
		assertEquals(getString(R.string.IDS_WALLET_LABEL_MISSING), message());
		press(DialogInterface.BUTTON_POSITIVE);
		// The save item in the menu is refused the same way.
		shadowOf(screen).clickMenuItem(R.id.saveEntry);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(getString(R.string.IDS_WALLET_LABEL_MISSING), message());
		// Leaving with typed data asks for confirmation. The negative answer stays on the screen;
		// the positive one finishes it.
		screen.onBackPressed();
		assertEquals(getString(R.string.IDS_WALLET_EXIT_ACTIVITY_CONFIRMATION_MESSAGE), message());
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(screen.isFinishing());
		screen.onBackPressed();
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(screen.isFinishing());
		back();

		// Ten entries save normally.
		for (int i = 0; i < 10; i++) assertTrue(create("entry " + i, "Other", "v").isFinishing());
		screen = create("eleventh", "Other", "v");
		assertFalse(screen.isFinishing());
		// The eleventh is refused with a message formatted with the limit of 10.
		assertEquals(String.format(getString(R.string.IDS_WALLET_TRIAL_VERSION_LIMITED_FMT), 10), message());
		// Only the Other group exists, and it holds all ten entries.
		assertEquals(10, ((ExpandableListView) list.findViewById(R.id.categorySort)).getExpandableListAdapter().getChildrenCount(0));
		assertEquals(List.of("E: entry 0 entry 1 entry 2 entry 3 entry 4 entry 5 entry 6 entry 7 entry 8 entry 9"),
				rows(list.findViewById(R.id.entrySort)));
		assertEquals(1, CWBZWLTExpListView.nameChildren.size()); // one section per header
	}

	private String getString(int id) {
		// Strings are resolved through the main activity.
		return app.main.getString(id);
	}
}
