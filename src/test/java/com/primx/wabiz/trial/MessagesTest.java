/*
 * Drives the Messages tab as a user would. Helpers create the user access, add the channel K7Q
 * through Settings and the channel screen, then type text, drag the slider and tap rows in the
 * dialogs it opens. The AppFlow and the messages field are shared state: access() sets the field
 * and every later helper reads it, so each test calls access() or ready() first. Dialogs are read
 * through the shadows' latest-dialog lookups, so steps that post work are followed by a
 * Device.waitFor before the next dialog is read. The tests cover clipboard, SMS and mail sends,
 * presets, lock and unlock, the trial limit, leaving the app and the error toasts.
 */
package com.primx.wabiz.trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ClipboardManager;
import android.content.Context;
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
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import talberio.CChannelActivity;
import talberio.CChannelsActivity;
import torsavan.CSliderView;
import torsavan.MainActivity;
import jalbetix.CPresetActivity;
import unnamed.Credential;
import unnamed.Preset;
import unnamed.CredentialImpl;
import zaltalix.CSettingsUI;

/** The Messages tab: encrypt and send, decrypt from the clipboard, lock/unlock, last message, exit. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
	/**
	 * The same code is used to create the access and to answer every code dialog, so answerIfAsked
	 * and the lock test depend on it.
	 */
	static final String CODE = "1234";
	private final AppFlow app = new AppFlow();
	/**
	 * Null until access() runs, so slide, input, clipboard and menu need access() or ready()
	 * first.
	 */
	private MainActivity messages;

	@After
	public void release() {
		Device.release();
	}

	/** Creates the user access; returns the Messages tab. */
	private MainActivity access() {
		app.createAccess(CODE);
		// Selecting tab 0 makes the Messages activity the current tab before it is fetched by its
		// tag.
		app.main.getTabHost().setCurrentTab(0);
		return messages = (MainActivity) app.main.getLocalActivityManager().getActivity("__messages__");
	}

	/** Settings tab -> Channels: the channel list screen. */
	private CChannelsActivity channels() {
		app.main.getTabHost().setCurrentTab(2);
		CSettingsUI settings = (CSettingsUI) app.main.getLocalActivityManager().getActivity("__settings__");
		// Row 2 of the settings list starts the channel list; that intent is then taken with
		// AppFlow.next and opened through app.open.
		shadowOf((ListView) settings.findViewById(R.id.lvSettings)).performItemClick(2);
		app.main.getTabHost().setCurrentTab(0);
		return app.open(CChannelsActivity.class, AppFlow.next(CChannelsActivity.class)).get();
	}

	/** Fills the channel screen opened by intent (ID from the ID dialog unless preset) and saves it. */
	private void saveChannel(Intent intent, String id, String key) {
		CChannelActivity screen = app.open(CChannelActivity.class, intent).get();
		// A null id is used when the intent already carries the label, as with the create prompt
		// that presets CH_SHLBL to K7Q, so the ID dialog is skipped.
		if (id != null) {
			screen.findViewById(R.id.btnChannelID).performClick();
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			int[] spinners = {R.id.spChannelID1, R.id.spChannelID2, R.id.spChannelID3};
			// Each spinner is set to the index of one character of id in the credential alphabet;
			// for "K7Q" the three spinners get the indexes of 'K', '7' and 'Q'.
			for (int i = 0; i < 3; i++) {
				((Spinner) dialog.findViewById(spinners[i])).setSelection(CredentialImpl.getAlphabet().indexOf(id.charAt(i)));
			}
			// The condition never holds, so this always waits the full 50 ms before OK is pressed.
			Device.waitFor(() -> false, 50);
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		((EditText) screen.findViewById(R.id.etChannelKeyValue)).setText(key);
		((EditText) screen.findViewById(R.id.etChannelLabelValue)).setText("Friends");
		screen.findViewById(R.id.btnSaveNewChannel).performClick();
		// Saving can first ask for the code; answerIfAsked answers it so the screen can finish,
		// and the assert then checks that it did.
		answerIfAsked(screen::isFinishing);
		assertTrue(screen.isFinishing());
	}

	/** The user access plus channel K7Q created as a user does: Settings -> Channels -> add -> save. */
	private MainActivity ready() {
		access();
		CChannelsActivity list = channels();
		// Menu add starts the channel screen; its intent is filled with ID K7Q, key "secret key"
		// and label "Friends".
		shadowOf(list).clickMenuItem(R.id.channels_menu_add);
		saveChannel(AppFlow.next(CChannelActivity.class), "K7Q", "secret key");
		return messages;
	}

	/** Waits for done or for the code dialog, which it answers. */
	static void answerIfAsked(java.util.function.BooleanSupplier done) {
		// Waits at most 20000 ms until either done holds or a code dialog is showing.
		Device.waitFor(() -> done.getAsBoolean() || codeAsked(), 20000);
		// done is checked again after the wait; only if it still fails is the code dialog answered
		// with CODE.
		if (!done.getAsBoolean()) AppFlow.answerCodeDialog(CODE);
	}

	static boolean codeAsked() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The code dialog is recognised by its etUA field, so any other dialog, or one that is no
		// longer showing, gives false.
		return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.etUA) != null;
	}

	/** Presses a button of the latest alert dialog (its click goes through the main looper). */
	static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		Device.waitFor(() -> true, 0);
	}

	/** Drags the slider to progress and releases it (above 90 encrypts, below 10 decrypts); it springs back to 50. */
	private void slide(int progress) {
		CSliderView slider = messages.findViewById(R.id.sbSlider);
		slider.setProgress(progress);
		// setProgress alone does not act; the stop-tracking callback is called by hand as a
		// released drag would call it, and the slider must then read 50 again.
		shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
		assertEquals(50, slider.getProgress());
	}

	private EditText input() {
		return messages.findViewById(R.id.etMainText);
	}

	/** Types the text, drags the slider to encrypt, taps the channel row and the destination (0 SMS, 1 mail, 2 clipboard). */
	private void encrypt(String text, int destination) {
		input().setText(text);
		slide(100);
		ListView targets = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lvEncrypt);
		shadowOf(targets).populateItems();
		// Leading rows of the encrypt dialog that are not a Credential (the add-preset row among
		// them) are skipped until the first channel row; ready() makes sure one exists.
		int row = 0;
		while (!(targets.getAdapter().getItem(row) instanceof Credential)) row++;
		tapRow(targets, row);
		tapRow(ShadowAlertDialog.getLatestAlertDialog().getListView(), destination); // all three are enabled by default
		// The encryption counts as done once the latest dialog is no longer a showing
		// ProgressDialog, either because it closed or because another dialog, such as the code or
		// trial dialog, replaced it.
		Device.waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog
				&& ShadowDialog.getLatestDialog().isShowing()), 20000);
	}

	private void decrypt() {
		// The dialog from before the slide is kept so the wait ends only when a new dialog that is
		// not a progress dialog appears.
		Dialog before = ShadowDialog.getLatestDialog();
		slide(0);
		Device.waitFor(() -> ShadowDialog.getLatestDialog() != before && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog), 20000);
	}

	private ClipboardManager clipboard() {
		return (ClipboardManager) messages.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	/** Text of the latest image toast. */
	static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvSmoothMessWithImage)).getText().toString();
	}

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private RoboMenu menu() {
		// A fresh RoboMenu goes through both create and prepare, so item visibility reflects the
		// current lock state.
		RoboMenu menu = new RoboMenu(messages);
		messages.onCreateOptionsMenu(menu);
		messages.onPrepareOptionsMenu(menu);
		return menu;
	}

	@Test
	public void encryptToClipboardThenDecryptIt() {
		ready();
		encrypt("hello there", 2);
		String cipher = clipboard().getText().toString();
		// A clipboard send yields text starting with WBZ that does not contain the plain text, and
		// it clears the input.
		assertTrue(cipher, cipher.startsWith("WBZ"));
		assertFalse(cipher.contains("hello"));
		assertEquals("", input().getText().toString());
		decrypt();
		AlertDialog shown = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("hello there", text(shown, R.id.etDecrypt));
		// The title of the result dialog names the channel that the message was encrypted for.
		assertTrue(shadowOf(shown).getTitle().toString().contains("K7Q"));
	}

	@Test
	public void encryptBySmsOrMailOpensTheirAppsAndKeepsTheLastMessage() {
		ready();
		encrypt("by sms", 0);
		IntentForResult sms = shadowOf(messages).getNextStartedActivityForResult();
		// SMS starts with request code 1 and mail with code 2; the typed text stays until
		// RESULT_OK comes back, and only then is the input cleared.
		assertEquals(1, sms.requestCode);
		assertEquals(Intent.ACTION_SENDTO, sms.intent.getAction());
		assertTrue(sms.intent.getStringExtra("sms_body").startsWith("WBZ"));
		assertEquals("by sms", input().getText().toString());
		shadowOf(messages).receiveResult(sms.intent, Activity.RESULT_OK, null);
		assertEquals("", input().getText().toString());

		encrypt("by mail", 1);
		IntentForResult mail = shadowOf(messages).getNextStartedActivityForResult();
		assertEquals(2, mail.requestCode);
		assertEquals(Intent.ACTION_SEND, mail.intent.getAction());
		assertTrue(mail.intent.getStringExtra(Intent.EXTRA_TEXT).startsWith("WBZ"));
		shadowOf(messages).receiveResult(mail.intent, Activity.RESULT_OK, null);
		assertEquals("", input().getText().toString());

		// Load last message: visible now; with typed text it asks before overwriting.
		assertTrue(menu().findItem(R.id.main_menu_loadlastmsg).isVisible());
		input().setText("draft");
		// With text typed, Load last message asks first, so the input is unchanged until the
		// positive button; after that it holds the last sent text, "by mail".
		shadowOf(messages).clickMenuItem(R.id.main_menu_loadlastmsg);
		assertEquals("draft", input().getText().toString());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("by mail", input().getText().toString());
	}

	@Test
	public void aPresetAddedFromTheEncryptDialogSendsToItsReceivers() {
		ready();
		input().setText("to the team");
		slide(100);
		ListView targets = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lvEncrypt);
		// Row 1 of the encrypt dialog adds a preset; choosing SMS as its type starts the preset
		// screen with PS_DEST 200.
		tapRow(targets, 1); // add a preset
		tapRow(ShadowAlertDialog.getLatestAlertDialog().getListView(), 0); // SMS
		Intent intent = AppFlow.next(CPresetActivity.class);
		assertEquals(200, intent.getIntExtra("PS_DEST", 0));
		CPresetActivity screen = app.open(CPresetActivity.class, intent).get();
		((EditText) screen.findViewById(R.id.etPresetIDValue)).setText("Team");
		screen.findViewById(R.id.btnLinkedChPreset).performClick();
		// Row 0 of the channel picker is K7Q, the only channel.
		tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.lvChannels), 0);
		((EditText) ((ViewGroup) screen.findViewById(R.id.llPresetInfos)).getChildAt(0).findViewById(R.id.etPresetInfoValue)).setText("0699");
		screen.findViewById(R.id.btnSaveNewPreset).performClick();
		answerIfAsked(screen::isFinishing);
		assertTrue(screen.isFinishing());
		app.main.getTabHost().setCurrentTab(2);
		app.main.getTabHost().setCurrentTab(0); // back on the Messages tab the open dialog lists the preset
		assertTrue(targets.getAdapter().getItem(1) instanceof Preset);
		// Tapping the preset sends straight to its receiver with no destination dialog: the SMS
		// intent addresses smsto:0699 with request code 1.
		tapRow(targets, 1);
		Device.waitFor(() -> shadowOf(messages).peekNextStartedActivityForResult() != null, 20000);
		IntentForResult sms = shadowOf(messages).getNextStartedActivityForResult();
		assertEquals(1, sms.requestCode);
		assertEquals("smsto:0699", sms.intent.getDataString());
		assertTrue(sms.intent.getStringExtra("sms_body").startsWith("WBZ"));
	}

	static void tapRow(ListView list, int position) {
		shadowOf(list).populateItems();
		// The row view comes from the adapter and position doubles as id, so the click reaches the
		// item listener just as a real tap would.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Device.waitFor(() -> true, 0);
	}

	@Test
	public void lockAndUnlockFromTheMenuAndALockedKeyAsksTheCodeBeforeEncrypting() {
		ready();
		shadowOf(messages).clickMenuItem(R.id.main_menu_lock);
		// Locking shows a toast whose tvUAState reads "Lock"; the menu then shows unlock and hides
		// lock.
		assertEquals("Lock", lockToast());
		RoboMenu menu = menu();
		assertTrue(menu.findItem(R.id.main_menu_unlock).isVisible());
		assertFalse(menu.findItem(R.id.main_menu_lock).isVisible());
		// With the key locked, the encrypt flow stops at the code dialog, so the clipboard is
		// polled only after the code is given.
		encrypt("locked", 2);
		assertTrue(codeAsked());
		AppFlow.answerCodeDialog(CODE);
		Device.waitFor(() -> clipboard().hasText(), 20000);
		assertTrue(clipboard().getText().toString().startsWith("WBZ"));

		shadowOf(messages).clickMenuItem(R.id.main_menu_lock);
		// Unlocking asks for the code; afterwards the toast reads "Unlock" and the two menu items
		// swap back.
		shadowOf(messages).clickMenuItem(R.id.main_menu_unlock);
		AppFlow.answerCodeDialog(CODE);
		assertEquals("Unlock", lockToast());
		menu = menu();
		assertFalse(menu.findItem(R.id.main_menu_unlock).isVisible());
		assertTrue(menu.findItem(R.id.main_menu_lock).isVisible());
	}

	private static String lockToast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvUAState)).getText().toString();
	}

	@Test
	public void theEleventhEncryptionOfTheFirstDayShowsTheTrialDialog() {
		ready();
		// The trial allows ten encryptions on the first day, and each of these ten must put a WBZ
		// message on the clipboard.
		for (int i = 0; i < 10; i++) {
			encrypt("message " + i, 2);
			assertTrue(clipboard().getText().toString().startsWith("WBZ"));
		}
		// The clipboard is emptied so the last assert proves that the eleventh encryption wrote
		// nothing; the trial dialog with its Buy button appears instead.
		clipboard().setText("");
		encrypt("one more", 2);
		AlertDialog trial = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Buy", trial.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("", clipboard().getText().toString());
	}

	@Test
	public void backAsksThenSavesTheTabAndTheNextStartReopensIt() {
		access();
		app.main.getTabHost().setCurrentTab(2);
		// Back on the settings tab asks whether to leave; confirming finishes the main activity.
		app.main.getLocalActivityManager().getActivity("__settings__").onBackPressed();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to leave the application?", text(confirm, android.R.id.message));
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(app.main.isFinishing());
		new Instrumentation().callActivityOnPause(app.main); // the closing app pauses: the stores are written
		AppFlow again = new AppFlow();
		// A second AppFlow launches the app anew and must open on tab 2, the tab that was current
		// when the app was left.
		again.launch();
		assertEquals(2, again.main.getTabHost().getCurrentTab());
	}

	@Test
	public void emptyTextNothingToDecryptAndNoChannelYet() {
		access();
		Dialog before = ShadowDialog.getLatestDialog();
		// With empty input the slider shows only a toast and opens no dialog, which the unchanged
		// latest dialog confirms.
		slide(100);
		assertEquals("The message is empty.", toast());
		assertEquals(before, ShadowDialog.getLatestDialog());
		slide(0);
		assertEquals("There is nothing to decrypt.", toast());
		input().setText("hello");
		slide(100);
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lvEncrypt));
		// With text but no channel, the encrypt dialog still opens, and a channel screen is
		// started in create mode 100.
		assertEquals(100, AppFlow.next(CChannelActivity.class).getIntExtra("CH_MODE", 0));
	}

	@Test
	public void unknownChannelOffersToCreateItAndAWrongKeyIsReported() {
		ready();
		encrypt("for K7Q", 2);
		// Delete the channel (long press -> Delete -> Yes): the message's channel is now unknown.
		CChannelsActivity list = channels();
		ListView rows = list.findViewById(R.id.lvChannels);
		shadowOf(rows).populateItems();
		// A long press on row 0 opens a list whose item 1 deletes the channel after Yes; the
		// delete may ask for the code, so answerIfAsked waits for the list to be empty.
		rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getAdapter().getView(0, null, rows), 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		press(DialogInterface.BUTTON_POSITIVE);
		answerIfAsked(() -> rows.getAdapter().getCount() == 0);
		assertEquals(0, rows.getAdapter().getCount());
		decrypt();
		AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The prompt names the message's channel K7Q; Yes starts the channel screen in mode 103
		// with K7Q preset, so saveChannel gets no id.
		assertTrue(text(prompt, android.R.id.message).contains("K7Q"));
		press(DialogInterface.BUTTON_POSITIVE);
		Intent create = AppFlow.next(CChannelActivity.class);
		assertEquals(103, create.getIntExtra("CH_MODE", 0));
		assertEquals("K7Q", create.getStringExtra("CH_SHLBL"));
		// The channel created from the prompt with another key: the message is not readable.
		saveChannel(create, null, "another key");
		decrypt();
		// The channel recreated with another key cannot read the message, and the toast names the
		// channel.
		assertEquals("The message could not be decrypted with the key of the channel K7Q.", toast());
	}
}
