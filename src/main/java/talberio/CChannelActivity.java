/*
 * Shows one stored channel credential (a three-character ID, a label, a comment and an encrypted
 * key) and lets the user create, view, edit or delete it. onCreate reads the CH_MODE extra to pick
 * label-only creation, show or edit mode, finds the views and fills them from the stored channel.
 * Each field has a ViewSwitcher whose child 0 is an editable field and child 1 a read-only view,
 * chosen by the viewOnly flag. Operations that need the key either call session.checkAccess or
 * catch KeyHandleInvalidException, then request an unlock with a code, and onUnlocked reruns the
 * operation for that code.
 */
package talberio;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.primx.wabiz.trial.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import unnamed.KeyHandleInvalidException;
import unnamed.AccessUnlocker;
import unnamed.AlreadyExistsException;
import unnamed.AppInitializer;
import unnamed.BusyIndicator;
import unnamed.CenteredSpinnerAdapter;
import unnamed.AccessException;
import unnamed.ChannelActivityCallback;
import unnamed.ChannelCancelClickListener;
import unnamed.ChannelDialogClickListener;
import unnamed.ChannelEditClickListener;
import unnamed.ChannelFocusListener;
import unnamed.ChannelLabelWatcher;
import unnamed.ChannelNotFoundException;
import unnamed.ShortLabelReservedException;
import unnamed.ChannelSpinnerListener;
import unnamed.ChannelIdClickListener;
import unnamed.NoUserAccessException;
import unnamed.NotAvailableException;
import unnamed.ChannelKeyWatcher;
import unnamed.ChannelToggleClickListener;
import unnamed.Credential;
import unnamed.CredentialImpl;
import unnamed.DialogHelper;
import unnamed.DispatchListener;
import unnamed.EventDispatcher;
import unnamed.InvalidFormatException;
import unnamed.Logger;
import unnamed.PasswordCallback;
import unnamed.PasswordOperationTask;
import unnamed.SecureWiper;
import unnamed.SettingKey;
import unnamed.LoggerFactory;
import unnamed.NotInitializedException;
import unnamed.UnlockResultListener;
import unnamed.VersionMismatchException;

public class CChannelActivity extends Activity implements DispatchListener,
		UnlockResultListener, PasswordCallback, BusyIndicator {

	private static final Logger log = LoggerFactory.getInstance();

	/**
	 * Always this; the static helpers use it where the activity is needed as a Context, such as
	 * the dialog builder in showChannelIdDialog.
	 */
	private CChannelActivity self = this;

	private DialogHelper dialogs = null;

	private AppInitializer manager = null;
	private AccessUnlocker session = null;

	/**
	 * Three single-character strings, one per ID slot, created as empty strings in onCreate; an
	 * empty first slot means no ID has been chosen yet. saveChannel joins them in order, so slots
	 * A, B and C become "ABC".
	 */
	private ArrayList channelId = null;
	/**
	 * Set for creation modes 100 and 103; no stored channel is loaded then, so channel stays null
	 * and the key is only what the user types.
	 */
	private boolean labelOnly = false;
	/**
	 * Set only for mode 103; after a successful save it makes saveChannel call manager.finishSetup
	 * before finishing.
	 */
	private boolean finishSetupOnSave = false;
	/**
	 * setMode changes viewOnly, editMode and labelOnly as a group so at most one is true
	 * afterwards; onCreate sets them directly from CH_MODE.
	 */
	private boolean viewOnly = false;
	private boolean editMode = false;
	/**
	 * The stored credential, found by the CH_ID index in every mode but label-only; applyEdits,
	 * deleteChannel and unlockKey work on it.
	 */
	private Credential channel = null;
	/**
	 * Short label passed in CH_SHLBL for label-only mode; its first three characters prefill
	 * channelId.
	 */
	private String labelText = null;
	/**
	 * Must match the transformation the key views currently use, since togglePasswordVisibility
	 * decides the direction from it and swaps the eye icon at the same time.
	 */
	private boolean passwordVisible = false;
	/**
	 * Indicates the field to be 'dirty' after accessing the channel key in
	 * order to reveal it for editing.
	 */
	private boolean dirty = false;
	/**
	 * Decrypted key kept after onPasswordReceived so that refreshFields(false) can put it back
	 * into both key views; onChanged clears it.
	 */
	private String keyText = null;
	/**
	 * Gates the compare-and-encrypt step in applyEdits, which clears it after each apply.
	 */
	private boolean keyChanged = false;
	/**
	 * True once an ID has been displayed; it is one of the three conditions for enabling Save.
	 */
	private boolean idShown = false;
	/**
	 * Built once by showChannelIdDialog and reused on later openings.
	 */
	private AlertDialog idDialog = null;
	/**
	 * Each pair holds the EditText at [0] and the switcher's read-only view at [1]; the code
	 * writes both so either child shows the same text.
	 */
	private View[] labelViews = null;
	private View[] keyViews = null;
	private View[] commentViews = null;
	private ViewSwitcher keySwitcher = null;
	private ViewSwitcher labelSwitcher = null;
	private ViewSwitcher commentSwitcher = null;
	private ImageButton showKeyButton = null;
	private Button saveButton = null;
	/**
	 * One toggle listener instance for the eye button, created together with the activity.
	 */
	private View.OnClickListener showKeyListener = new ChannelToggleClickListener(
			this);

	/**
	 * Static bridge to the private ID list; the caller passes the activity explicitly.
	 */
	public static ArrayList getChannelId(CChannelActivity activity) {
		return activity.channelId;
	}

	/**
	 * Joins the three characters with two spaces, so A, B and C display as "A  B  C", marks the ID
	 * as shown and rechecks whether Save may be enabled.
	 */
	private void showChannelId(String first, String middle, String last) {
		Logger log = CChannelActivity.log;
		try {
			TextView view = (TextView)findViewById(R.id.tvChannelIDValue);
			view.setText(first+"  "+middle+"  "+last);
			idShown = true;
			updateSaveButton();
		} catch(Exception e) {
			throw e;
		}
	}

	public static void showChannelIdFor(CChannelActivity activity, String first, String middle, String last) {
		activity.showChannelId(first, middle, last);
	}

	public static void refreshFieldsFor(CChannelActivity activity, boolean editsApplied) throws NotInitializedException, NoUserAccessException {
		activity.refreshFields(editsApplied);
	}
	
	/**
	 * Brings the screen back to show mode once edits are written (editsApplied true) or the fields
	 * are reloaded from the stored channel (editsApplied false). When a locked session defers the
	 * work, the switch back is skipped; the operation reruns from onUnlocked.
	 */
	private void refreshFields(boolean editsApplied) throws NotInitializedException, NoUserAccessException {
		Logger log = CChannelActivity.log;
		try {
			// Whatever the name suggests, true here means the screen goes back to show mode; it
			// becomes false when an unlock is requested, either just below or inside applyEdits.
			boolean errorsPresent = true;
			if(editsApplied) {
				// Without access, unlock code 3 makes onUnlocked call refreshFields(true) again
				// once the user has unlocked.
				if(session.checkAccess() == false) {
					requestUnlock(3);
					errorsPresent = false;
				}else {
					errorsPresent = applyEdits();
					// Relocks after the write unless the session is remembered; this also runs
					// when applyEdits has just requested an unlock.
					session.lockUnlessRemembered();
				}
			}else {
				try {
					// Cancel path restoring the stored values. keyText is non-null only after a
					// decryption; otherwise the key fields keep their current text.
					if(keyText != null) {
						((EditText)keyViews[0]).setText(keyText);
						((TextView)keyViews[1]).setText(keyText);
					}
					((EditText)labelViews[0]).setText(channel.getLabel());
					((TextView)labelViews[1]).setText(channel.getLabel());
					((EditText)commentViews[0]).setText(channel.getDescription());
					((TextView)commentViews[1]).setText(channel.getDescription());
				} catch(Exception e) {
					throw e;
				}
				errorsPresent = false;
			}
			// Example: editsApplied true with applyEdits returning false after
			// KeyHandleInvalidException gives false || false, so the edit fields stay open for the
			// retry from onUnlocked.
			if(errorsPresent || !editsApplied) {
				dirty = false;

				setMode(MODE_SHOW);
				updateViewSwitchers();
				//Dismiss input method
				try {
					// Only the field that is the input method target is used to hide the keyboard;
					// if several report it, the comment field wins because it is checked last.
					InputMethodManager imman = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					EditText current = null;
					if(((EditText)keyViews[0]).isInputMethodTarget()) {
						current = (EditText)(keyViews[0]);
					}
					if(((EditText)labelViews[0]).isInputMethodTarget()) {
						current = (EditText)(labelViews[0]);
					}
					if(((EditText)commentViews[0]).isInputMethodTarget()) {
						current = (EditText)(commentViews[0]);
					}
					if(current != null) {
						imman.hideSoftInputFromWindow(current.getWindowToken(), 0);
					}
				} catch(Exception e) {
					throw e;
				}
			}
		} catch(Exception e) {
			throw e;
		}
	}

	public static Logger getLog() {
		return log;
	}

	public static void showChannelIdDialog(CChannelActivity activity) {
		Logger log = CChannelActivity.log;
		try {
			// The dialog is built only on first use; later calls show the cached one with its
			// earlier spinner choices.
			if(activity.idDialog == null) {
				try {
					AlertDialog.Builder builder = new AlertDialog.Builder(activity.self);
					builder.setTitle(activity.getString(R.string.IDS_SELECT_CHANNEL_ID_TITLE));
					View layout_dialog = activity.dialogs.inflateView(R.layout.channel_id_dlg, activity.self, false);
					builder.setView(layout_dialog);
					builder.setPositiveButton(activity.getString(R.string.IDS_OK), new ChannelDialogClickListener(
							activity));
					builder.setNegativeButton(activity.getString(R.string.IDS_CANCEL), null);
					Spinner spChannelIDLeft = (Spinner) layout_dialog.findViewById(R.id.spChannelID1);
					Spinner spChannelIDMiddle = (Spinner) layout_dialog.findViewById(R.id.spChannelID2);
					Spinner spChannelIDRight = (Spinner) layout_dialog.findViewById(R.id.spChannelID3);
					// The tags 0, 1 and 2 match the slot indexes of channelId.
					spChannelIDLeft.setTag(new Integer(0));
					spChannelIDMiddle.setTag(new Integer(1));
					spChannelIDRight.setTag(new Integer(2));
					CenteredSpinnerAdapter adapter = new CenteredSpinnerAdapter(
							activity, activity, android.R.layout.simple_spinner_item);
					adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
					// Each character of the credential alphabet becomes one spinner entry, so an
					// entry's position equals its alphabet index, which the setSelection calls
					// below rely on.
					String alphabet = CredentialImpl.getAlphabet();
					int count = alphabet.length();
					for(int i = 0; i < count; i++) {
						adapter.add(alphabet.substring(i, i + 1));
					}
					// All three spinners share one adapter and one listener instance.
					spChannelIDLeft.setAdapter(adapter);
					spChannelIDMiddle.setAdapter(adapter);
					spChannelIDRight.setAdapter(adapter);
					ChannelSpinnerListener listener = new ChannelSpinnerListener(activity);
					spChannelIDLeft.setOnItemSelectedListener(listener);
					spChannelIDMiddle.setOnItemSelectedListener(listener);
					spChannelIDRight.setOnItemSelectedListener(listener);
					// With no ID yet, the first three characters of a generated short label fill
					// the slots; this changes channelId before the user confirms the dialog.
					if(((String)activity.channelId.get(0)).equals("")) {
						String autogenerated_id = CredentialImpl.generateShortLabel();
						activity.channelId.set(0, autogenerated_id.substring(0, 1));
						activity.channelId.set(1, autogenerated_id.substring(1, 2));
						activity.channelId.set(2, autogenerated_id.substring(2, 3));
					}
					spChannelIDLeft.setSelection(alphabet.indexOf((String)activity.channelId.get(0)));
					spChannelIDMiddle.setSelection(alphabet.indexOf((String)activity.channelId.get(1)));
					spChannelIDRight.setSelection(alphabet.indexOf((String)activity.channelId.get(2)));
					activity.idDialog = builder.create();
				} catch(Exception e) {
					throw e;
				}
			}
			activity.idDialog.show();
		} catch(Exception e) {
			throw e;
		}
	}

	/**
	 * Whatever the dirty argument, the field becomes true and the method returns true.
	 */
	public static boolean setDirty(CChannelActivity activity, boolean dirty) {
		activity.dirty = true;
		return true;
	}

	/**
	 * Adds a new credential from the three ID slots and the three text fields, then finishes. An
	 * invalid key handle requests unlock code 0, which reruns this method from onUnlocked; a
	 * duplicate or reserved ID shows an error, ChannelNotFoundException shows the trial limit
	 * dialog, and any other failure shows the exception.
	 */
	private void saveChannel() {
		Logger log = CChannelActivity.log;
		try {
			String channelValue = String.format("%s%s%s", (String)channelId.get(0),
					(String)channelId.get(1), (String)channelId.get(2));
			String keyValue = ((EditText)keyViews[0]).getText().toString();
			String labelValue = ((EditText)labelViews[0]).getText().toString();
			String commentValue = ((EditText)commentViews[0]).getText().toString();
			manager.getChannels().addCredential(channelValue, labelValue, commentValue, keyValue);
			// Locking, finishSetup and finish run only after the add succeeds, so a failure above
			// leaves the screen open for another try.
			session.lockUnlessRemembered();
			if(finishSetupOnSave) {
				manager.finishSetup();
			}
			finish();
		} catch(KeyHandleInvalidException e) {
			requestUnlock(0);
		} catch(AlreadyExistsException e) {
			DialogHelper.showDialog(this, R.string.IDS_ALERT_TITLE_ERROR_DOUBLOON, R.string.IDS_ERROR_CHANNEL_ALREADY_EXISTS);
		} catch(ShortLabelReservedException e) {
			dialogs.showErrorDialog(this, R.string.IDS_ERROR_CHANNEL_RESERVED);
		} catch(ChannelNotFoundException e) {
			dialogs.showTrialLimitDialog(self, null);
		} catch(Exception e) {
			dialogs.showException(this, e);
		}
	}

	public static boolean isLabelOnly(CChannelActivity activity) {
		return activity.labelOnly;
	}

	/**
	 * Whatever the keyChanged argument, the field becomes true and the method returns true.
	 */
	public static boolean markKeyChanged(CChannelActivity activity, boolean keyChanged) {
		activity.keyChanged = true;
		return true;
	}

	/**
	 * The save and cancel bar is visible only when viewOnly is false. saveButton is assigned only
	 * on that path.
	 */
	private void updateSaveBar() {
		Logger log = CChannelActivity.log;
		try {
			LinearLayout save_buttons = (LinearLayout)findViewById(R.id.llSaveCancelBar);
			if(!viewOnly) {
				save_buttons.setVisibility(android.view.View.VISIBLE);
				saveButton = (Button)findViewById(R.id.btnSaveNewChannel);
				Button cancelButton = (Button)findViewById(R.id.btnCancelNewChannel);
				// setOnClickListener replaces any listener from an earlier call, so repeated calls
				// leave one listener per button.
				saveButton.setOnClickListener(new ChannelEditClickListener(this));
				cancelButton.setOnClickListener(new ChannelCancelClickListener(this));
			} else {
				save_buttons.setVisibility(android.view.View.INVISIBLE);
			}
		} catch(Exception e) {
			throw e;
		}
	}

	/**
	 * 100, 101 and 102 are also CH_MODE values read in onCreate; creation mode 103 has no constant
	 * here.
	 */
	private final static int MODE_LABEL = 100;
	final static int MODE_SHOW = 102;
	final static int MODE_EDIT = 101;

	/**
	 * Sets the three mode flags together; an unknown value leaves them unchanged.
	 */
	private void setMode(int mode) {
		Logger log = CChannelActivity.log;
		try {
			switch(mode) {
			case MODE_LABEL:
				labelOnly = true;
				viewOnly = false;
				editMode = false;
				break;

			case MODE_EDIT:
				labelOnly = false;
				viewOnly = false;
				editMode = true;
				break;

			case MODE_SHOW:
				labelOnly = false;
				viewOnly = true;
				editMode = false;
				break;
			default:
				break;
			}
		} catch(Exception e) {
			throw e;
		}
	}

	public static void doSave(CChannelActivity activity) {
		activity.saveChannel();
	}

	public static CChannelActivity getSelf(CChannelActivity activity) {
		return activity.self;
	}

	/**
	 * Applies the current viewOnly flag to all three switchers, focuses the label editor and
	 * refreshes the save bar, so it follows every mode change.
	 */
	private void updateViewSwitchers() {
		Logger log = CChannelActivity.log;
		try {
			// With viewOnly set the switchers show child 1, the views held in the [1] slots.
			// Otherwise they show child 0.
			int currentDisplayedChild = viewOnly ? 1 : 0;
			labelSwitcher.setDisplayedChild(currentDisplayedChild);
			commentSwitcher.setDisplayedChild(currentDisplayedChild);
			keySwitcher.setDisplayedChild(currentDisplayedChild);
			((EditText)labelViews[0]).requestFocus();
			updateSaveBar();
		} catch(Exception e) {
			throw e;
		}
	}

	/**
	 * The codes 0 to 4 passed here are the ones onUnlocked and onWaitRequired switch on, so each
	 * code must keep its meaning in all three places.
	 */
	private void requestUnlock(int requestCode) {
		Logger log = CChannelActivity.log;
		try {
			session.requestUnlock(requestCode);
		} catch(Exception e) {
			throw e;
		}
	}

	public static void updateSaveEnabled(CChannelActivity activity) {
		activity.updateSaveButton();
	}

	/**
	 * Save is enabled only with an ID shown and a non-empty key and label. The button exists only
	 * after updateSaveBar ran with viewOnly false.
	 */
	private void updateSaveButton() {
		Logger log = CChannelActivity.log;
		try {
			// Example: ID shown, key "k" and an empty label give true, true and false, so Save
			// stays disabled.
			boolean buttonEnabled = idShown;
			buttonEnabled &= isKeyNonEmpty();
			buttonEnabled &= ((EditText)labelViews[0]).getText().toString().length() > 0;
			if(saveButton != null)
				saveButton.setEnabled(buttonEnabled);
		} catch(Exception e) {
			throw e;
		}
	}

	/**
	 * Writes changed values into the stored channel and mirrors each into its read-only view.
	 * Returns false only when the key handle is invalid, after requesting unlock code 2; any other
	 * failure shows the exception and returns true, so refreshFields still switches to show mode.
	 */
	private boolean applyEdits() {
		Logger log = CChannelActivity.log;
		boolean result = true;
		try {
			String keyValue = ((EditText)(keyViews[0])).getText().toString();
			String labelValue = ((EditText)(labelViews[0])).getText().toString();
			String commentValue = ((EditText)(commentViews[0])).getText().toString();
			if(keyChanged) {
				// Comparing with the decrypted value means typing the old key back leaves the
				// stored key untouched and the session unlocked.
				if(keyValue.equals(channel.decryptPassword()) == false) {
					channel.encryptPassword(keyValue);
					session.lockUnlessRemembered();
					((TextView)keyViews[1]).setText(keyValue);
				}
				keyChanged = false;
			}
			// Label and comment are compared with the stored values, so unchanged fields cause no
			// write.
			if(labelValue.equals(channel.getLabel()) == false) {
				channel.setLabel(labelValue);
				((TextView)labelViews[1]).setText(labelValue);
			}
			if(commentValue.equals(channel.getDescription()) == false) {
				channel.setDescription(commentValue);
				((TextView)commentViews[1]).setText(commentValue);
			}
		} catch(KeyHandleInvalidException e) {
			requestUnlock(2);
			result = false;
		} catch(Exception e) {
			result = true;
			dialogs.showException(this, e);
		}
		return result;
	}

	/**
	 * Removes the stored channel by its ID when access is available; otherwise unlock code 4 makes
	 * onUnlocked call this again. finish runs before the session is relocked.
	 */
	private void deleteChannel() throws UnsupportedEncodingException,
			InvalidFormatException, AccessException, NotInitializedException, NoUserAccessException,
			VersionMismatchException, NotAvailableException {
		Logger log = CChannelActivity.log;
		try {
			if(session.checkAccess() == false) {
				requestUnlock(4);
			} else {
				manager.getChannels().removeCredential(channel.getId());
				finish();
				session.lockUnlessRemembered();
			}
		} catch(Exception e) {
			throw e;
		}
	}

	public static boolean isEditMode(CChannelActivity activity) {
		return activity.editMode;
	}

	/**
	 * Switches both key views between the reveal and mask transformations; with passwordVisible
	 * false the key is revealed and the hide icon shown.
	 */
	private void togglePasswordVisibility() {
		Logger log = CChannelActivity.log;
		try {
			if(passwordVisible == false) {
				((EditText)keyViews[0]).setTransformationMethod(new HideReturnsTransformationMethod());
				((TextView)keyViews[1]).setTransformationMethod(new HideReturnsTransformationMethod());
				passwordVisible = true;
				showKeyButton.setImageResource(R.drawable.hide_password);
			} else {
				((EditText)keyViews[0]).setTransformationMethod(new PasswordTransformationMethod());
				((TextView)keyViews[1]).setTransformationMethod(new PasswordTransformationMethod());
				passwordVisible = false;
				showKeyButton.setImageResource(R.drawable.show_password);
			}
		} catch(Exception e) {
			throw e;
		}
	}

	public static boolean isPasswordVisible(CChannelActivity activity) {
		return activity.passwordVisible;
	}

	/**
	 * In label-only mode the key is the typed text, and once dirty the field content is kept, so
	 * both cases only toggle visibility. Otherwise the stored key is decrypted by channel ID and
	 * arrives in onPasswordReceived.
	 */
	private void unlockKey() throws NotInitializedException {
		Logger log = CChannelActivity.log;
		try {
			if(labelOnly) {
				togglePasswordVisibility();
			} else if(!dirty) {
				PasswordOperationTask task = new PasswordOperationTask(this,
						this, this);
				task.requestPassword(channel.getId());
			} else {
				togglePasswordVisibility();
			}
		} catch(Exception e) {
			throw e;
		}
	}

	public static View[] getKeyViews(CChannelActivity activity) {
		return activity.keyViews;
	}

	public static void unlockKeyFor(CChannelActivity activity) throws NotInitializedException {
		activity.unlockKey();
	}

	/**
	 * In edit mode the field is marked dirty. A later unlockKey then only toggles the field
	 * instead of decrypting again.
	 */
	public static void revealPassword(CChannelActivity activity) {
		Logger log = CChannelActivity.log;
		try {
			if(activity.editMode) {
				activity.dirty = true;
			}
			activity.togglePasswordVisibility();
		} catch(Exception e) {
			throw e;
		}
	}

	/**
	 * Returns true for any key text of length one or more.
	 */
	private boolean isKeyNonEmpty() {
		Logger log = CChannelActivity.log;
		boolean result = false;
		try {
			result = ((EditText)keyViews[0]).getText().toString().length() > 0;
		} catch(Exception e) {
			throw e;
		}
		return result;
	}

	public static void deleteChannelFor(CChannelActivity activity) throws UnsupportedEncodingException,
			InvalidFormatException, AccessException, NotInitializedException, NoUserAccessException,
			VersionMismatchException, NotAvailableException {
		activity.deleteChannel();
	}

	@Override
	public final void hide() {
		Logger log = CChannelActivity.log;
		try {
			session.lockUnlessRemembered();
		} catch(Exception e) {
		}
	}

	@Override
	public final void onChanged(int eventId, int what) {
		Logger log = CChannelActivity.log;
		switch(eventId) {
		case 100:
			try {
				if(what == 1001 && dialogs.getForegroundActivity() instanceof CChannelActivity) {
					try {
						dirty = false;
						if(passwordVisible) {
							togglePasswordVisibility();
						}
						SecureWiper.init();
						keyText = null;
					} catch(Exception e) {
						throw e;
					}
				}
			} catch(Exception e) {
			}
			break;
		}
	}

	/**
	 * Decrypt and encrypt results are not used here; the decrypted key reaches this activity
	 * through onPasswordReceived.
	 */
	@Override
	public final void onDecryptResult(int result, String decryptedPassword,
			String comment) {
	}

	@Override
	public final void onError(Exception e) {
		dialogs.showException(this, e);
	}

	@Override
	public final void onEncryptResult(String key) {
	}

	@Override
	public final void onPasswordReceived(String pwd, boolean notifyTimeout) {
		try {
			if(notifyTimeout) {
				requestUnlock(1);
			} else {
				// The copy is kept so refreshFields(false) can restore the key after the views
				// change.
				keyText = new String(pwd);
				((EditText)keyViews[0]).setText(pwd);
				((TextView)keyViews[1]).setText(pwd);
				togglePasswordVisibility();
			}
		} catch(Exception e) {
		}
	}

	@Override
	public final void onUnlocked(int requestCode) {
		Logger log = CChannelActivity.log;
		switch(requestCode) {
		case 2: // applying edits
			try {
				refreshFields(true);
			} catch(Exception e) {
				dialogs.showException(this, e);
			}
			break;
		case 0: // saving a new channel
			try {
				saveChannel();
			} catch(Exception e) {
			}
			break;
		case 1: // showing the channel key
			try {
				unlockKey();
			} catch(Exception e) {
				dialogs.showException(this, e);
			}
			break;
		case 3: // refreshing after an access check
			try {
				refreshFields(true);
			} catch(Exception e) {
				dialogs.showException(this, e);
			}
			break;
		case 4: // deleting the channel
			try {
				deleteChannel();
			} catch(Exception e) {
				dialogs.showException(this, e);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public final void onWaitRequired(int requestCode) {
		Logger log = CChannelActivity.log;
		switch(requestCode) {
		case 0:
			try {
				dialogs.showErrorDialog(this, R.string.IDS_ERROR_ADD_CHANNEL_KEY_CANNOT_OPEN);
			} catch(Exception e) {
			}
			break;
		case 1:
			try {
				dialogs.showErrorDialog(this, R.string.IDS_ERROR_CLEAR_KEY_OPEN_UA_FAILED);
			} catch(Exception e) {
			}
			break;
		case 2:
			try {
				dialogs.showErrorDialog(this, R.string.IDS_ERROR_EDIT_CHANNEL_KEY_CANNOT_OPEN);
			} catch(Exception e) {
			}
			break;
		case 3:
			try {
				dialogs.showErrorDialog(this, R.string.IDS_ERROR_EDIT_CHANNEL_KEY_CANNOT_OPEN);
			} catch(Exception e) {
			}
			break;
		case 4:
			try {
				dialogs.showErrorDialog(this, R.string.IDS_ERROR_EDIT_CHANNEL_KEY_CANNOT_OPEN);
			} catch(Exception e) {
			}
			break;
		}
	}

	@Override
	public final void onRetry(int requestCode) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger log = CChannelActivity.log;
		try {
			dialogs = DialogHelper.getInstance();
			manager = AppInitializer.getInstance();
			// Registers for the dispatcher events handled in onChanged; onDestroy removes the
			// registration.
			EventDispatcher.getInstance().addListener(this);
			keyViews = new View[2];
			labelViews = new View[2];
			commentViews = new View[2];
			passwordVisible = false;
			idShown = false;
			// The session reports unlock results back through this activity's callbacks.
			session = new AccessUnlocker(this, this);
			// Three empty slots; an empty first slot makes showChannelIdDialog generate an ID.
			channelId = new ArrayList(3);
			channelId.add("");
			channelId.add("");
			channelId.add("");
			super.onCreate(savedInstanceState);
			setContentView(R.layout.channel);
			try {
				Bundle channelData = getIntent().getExtras();
				// Missing extras make this call fail, and the outer catch then shows the exception
				// instead of finishing setup.
				int mode = channelData.getInt("CH_MODE");
				// An unknown mode keeps every flag false. That gives neither label-only nor show
				// mode, so CH_ID is still read.
				if(mode == 100) {
					labelOnly = true;
				} else if(mode == 103) {
					labelOnly = true;
					finishSetupOnSave = true;
				} else if(mode == 102) {
					viewOnly = true;
				} else if(mode == 101) {
					editMode = true;
				} else {
					// unknown mode: defaults stay
				}
				if(!labelOnly) {
					// The stored channel is looked up by index; the title is the channel string, a
					// space, then its short label.
					int channelIdIndex = channelData.getInt("CH_ID");
					channel = manager.getChannels().findCredential(channelIdIndex);
					setTitle((new StringBuilder(String.valueOf(getString(R.string.IDS_CHANNEL)))).append(" ").append(channel.getShortLabel()).toString());
				} else {
					labelText = channelData.getString("CH_SHLBL");
				}
			} catch(Exception e) {
				throw e;
			}
			Button channelIdButton = (Button)findViewById(R.id.btnChannelID);
			// Only label-only creation lets the user pick an ID; a stored channel keeps its own.
			if(!labelOnly) {
				channelIdButton.setEnabled(false);
			} else {
				channelIdButton.setEnabled(true);
				channelIdButton.setOnClickListener(new ChannelIdClickListener(this));
			}
			// Runs before updateSaveButton below so saveButton already exists when Save is enabled
			// or disabled.
			updateSaveBar();
			keySwitcher = (ViewSwitcher)findViewById(R.id.vsChannelKeyValue);
			labelSwitcher = (ViewSwitcher)findViewById(R.id.vsChannelLabelValue);
			commentSwitcher = (ViewSwitcher)findViewById(R.id.vsChannelCommentValue);
			// One fade-in and fade-out pair is shared by all three switchers.
			Animation inAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
			Animation outAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
			keySwitcher.setInAnimation(inAnimation);
			keySwitcher.setOutAnimation(outAnimation);
			labelSwitcher.setInAnimation(inAnimation);
			labelSwitcher.setOutAnimation(outAnimation);
			commentSwitcher.setInAnimation(inAnimation);
			commentSwitcher.setOutAnimation(outAnimation);
			keyViews[0] = (EditText)findViewById(R.id.etChannelKeyValue);
			// Must run before updateViewSwitchers. While child 0 is still displayed, getNextView
			// returns child 1, so slot [1] holds the switcher's second child. Run in show mode
			// after the switch, it would return child 0 instead.
			keyViews[1] = keySwitcher.getNextView();
			((EditText)keyViews[0]).addTextChangedListener(new ChannelKeyWatcher(
					this));
			showKeyButton = (ImageButton)findViewById(R.id.btnShowKey);
			showKeyButton.setOnClickListener(showKeyListener);
			((EditText)keyViews[0]).setOnFocusChangeListener(new ChannelFocusListener(
					this));
			labelViews[0] = (EditText)findViewById(R.id.etChannelLabelValue);
			labelViews[1] = labelSwitcher.getNextView();
			((EditText)labelViews[0]).addTextChangedListener(new ChannelLabelWatcher(
					this));
			commentViews[0] = (EditText)findViewById(R.id.etChannelCommentValue);
			commentViews[1] = commentSwitcher.getNextView();
			// The switchers may change child only after all [1] slots are captured above.
			updateViewSwitchers();
			if(!labelOnly) {
				try {
					// The first three characters of the stored short label fill the slots; a label
					// shorter than three characters throws here and ends setup via the outer
					// catch.
					channelId.set(0, channel.getShortLabel().substring(0, 1));
					channelId.set(1, channel.getShortLabel().substring(1, 2));
					channelId.set(2, channel.getShortLabel().substring(2, 3));
					// Showing the ID also sets idShown; the key fields then get a fixed mask text
					// until unlockKey decrypts the real key.
					showChannelId((String)channelId.get(0), (String)channelId
							.get(1), (String)channelId.get(2));
					((EditText)keyViews[0]).setText("******");
					((TextView)keyViews[1]).setText("******");
					((EditText)labelViews[0]).setText(channel.getLabel());
					((TextView)labelViews[1]).setText(channel.getLabel());
					((EditText)commentViews[0]).setText(channel
							.getDescription());
					((TextView)commentViews[1]).setText(channel
							.getDescription());
				} catch(Exception e) {
					throw e;
				}
			} else if(labelText != null
					&& labelText.length() > 0) {
				// A prefilled short label needs at least three characters; a null or empty one
				// leaves the ID unset and Save disabled.
				channelId.set(0, labelText.substring(0, 1));
				channelId.set(1, labelText.substring(1, 2));
				channelId.set(2, labelText.substring(2, 3));
				showChannelId((String)channelId.get(0),
						(String)channelId.get(1),
						(String)channelId.get(2));
			}
			// Save becomes enabled only when ID, key and label are all present.
			updateSaveButton();
			TextView helpMessage = (TextView)findViewById(R.id.tvHelpChannel);
			dialogs.showHtmlMessage(helpMessage, R.string.IDS_HELP_MESSAGE_FIRST_CHANNEL_CREATION, SettingKey.HELP_CHANNEL);
		} catch(Exception e) {
			// Any setup failure is shown in a dialog; an error while showing it is dropped.
			try {
				dialogs.showException(this, e);
			} catch(Exception e1) {
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Logger log = CChannelActivity.log;
		try {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.channel_menu, menu);
		} catch(Exception e) {
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		Logger log = CChannelActivity.log;
		try {
			// Removes the listener added in onCreate, then calls SecureWiper.init; failures are
			// ignored.
			EventDispatcher.getInstance().removeListener(this);
			super.onDestroy();
			SecureWiper.init();
		} catch(Exception e) {
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Logger log = CChannelActivity.log;
		try {
			switch(item.getItemId()) {
			case R.id.channel_menu_edit:
				try {
					// Edit mode shows the editable children and the save bar.
					setMode(MODE_EDIT);
					updateViewSwitchers();
				} catch(Exception e) {
					throw e;
				}
				break;

			case R.id.channel_menu_delete:
				// Deletion waits for the user's answer, which goes to the callback.
				dialogs.showConfirm(self, getString(R.string.IDS_CHANNEL_DELETE_CONFIRMATION_TITLE),
						getString(R.string.IDS_DELETE_CHANNEL_CONFIRMATION_PROMPT),
						new ChannelActivityCallback(this));
				break;

			default:
				break;
			}
		} catch(Exception e) {
		}
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		Logger log = CChannelActivity.log;
		boolean result = false;
		try {
			// The options menu appears only in show mode.
			result = viewOnly;
		} catch(Exception e) {
		}
		return result;
	}

	@Override
	protected void onResume() {
		Logger log = CChannelActivity.log;
		try {
			// Recording this activity as foreground is what lets onChanged act only while this
			// screen is in front.
			dialogs.register(getApplicationContext());
			dialogs.setForegroundActivity(self);
			super.onResume();
		} catch(Exception e) {
		}
	}

	@Override
	protected void onStop() {
		Logger log = CChannelActivity.log;
		try {
			// Leaving the screen relocks the session unless remembered before the dialogs helper
			// unregisters; errors are ignored so super.onStop still runs.
			session.lockUnlessRemembered();
			dialogs.unregisterIfInBackground();
		} catch(Exception e) {
		}
		super.onStop();
	}

}
