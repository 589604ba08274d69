/*
 * An activity built around one text field that answers slider encrypt and decrypt requests,
 * dispatcher events, clipboard callbacks and unlock results. onCreate registers with
 * EventDispatcher and the session, finds the text field and creates the AccessUnlocker. onResume
 * binds the slider to this handler, and onDestroy unregisters and releases the session. The locked
 * flag and lastMessage are shared state that decide which options menu items onPrepareOptionsMenu
 * shows. Most callbacks catch and discard their exceptions, so failures stay silent.
 */
package torsavan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.primx.wabiz.trial.R;

import unnamed.AccessUnlocker;
import unnamed.AppInitializer;
import unnamed.ClipboardHandler;
import unnamed.ConfirmListener;
import unnamed.CryptoHandler;
import unnamed.DecryptController;
import unnamed.DialogHelper;
import unnamed.DispatchListener;
import unnamed.EncryptTargetDialog;
import unnamed.EventDispatcher;
import unnamed.IndexedStrings;
import unnamed.Logger;
import unnamed.MainTextListener;
import unnamed.SettingKey;
import unnamed.LoggerFactory;
import unnamed.TutorialLauncher;
import unnamed.UnlockResultListener;

public class MainActivity extends Activity implements IndexedStrings,
		CryptoHandler, DispatchListener, ClipboardHandler,
		UnlockResultListener {

	private static final Logger logger = LoggerFactory.getInstance();

	public static Logger getLogger() {
		return MainActivity.logger;
	}

	private DialogHelper helper = null;
	private AppInitializer session = null;
	private AccessUnlocker lockManager = null;

	private CSliderView slider;
	/**
	 * Set by the lock menu item, by onUnlocked and by event 100. It chooses whether the lock or
	 * the unlock menu item may be shown.
	 */
	private boolean locked;
	/**
	 * Filled in onActivityResult and cleared in onPause and onDestroy. While it is non-null, the
	 * load-last-message menu item is visible.
	 */
	private String lastMessage = null;
	private MainActivity self = MainActivity.this;
	private EditText textInput = null;
	private EncryptTargetDialog encryptDialog = null;
	/**
	 * Passed to showConfirm when loading the last message would replace text that is not empty.
	 */
	private ConfirmListener confirmListener = new MainTextListener(
			MainActivity.this);

	public static String getLastMessage(MainActivity object) {
		return object.lastMessage;
	}

	private void setLocked(boolean locked) {
		try {
			this.locked = locked;
		} catch (Exception e) {
			throw e;
		}
	}

	public static EditText getTextInput(MainActivity that) {
		return that.textInput;
	}

	/**
	 * Expects encryptDialog to have been set by onEncryptRequested. The text is cleared before the
	 * dialog is closed.
	 */
	private void resetInput() {
		try {
			textInput.setText("");
			encryptDialog.closeDialog();
			encryptDialog = null;
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public final String get(int id) {
		return getString(id);
	}

	@Override
	public final void onEncryptRequested() {
		try {
			try {
				final String text = textInput.getText().toString();
				// Empty input gets an error toast and no dialog, and any earlier encryptDialog is
				// left as it was.
				if (text == null || text.length() <= 0) {
					helper.showToastWithImage(self, getString(R.string.IDS_ERROR_MESSAGE_EMPTY),
							R.drawable.error);
					return;
				}
				encryptDialog = new EncryptTargetDialog(this, text);
				int count = session.getChannelList().size();
				// With zero channels, for example, count is 0 and empty is true, so
				// showEncryptDialog(true) is called.
				boolean empty = (count > 0) ? false : true;
				encryptDialog.showEncryptDialog(empty);
			} catch (Exception e) {
				// The rethrow reaches the outer catch and is discarded there.
				throw e;
			}
		} catch (Exception e) {
		}
	}

	@Override
	public final void onChanged(int eventType, int parameter) {
		// Event 102 clears the text, 107 hides the soft keyboard, and 100 sets locked from its
		// parameter. For event 100, a parameter of 1000 sets locked to true, 1001 sets it to
		// false, and any other value leaves it unchanged. All other event types are ignored.
		switch (eventType) {
		case 102:
			try {
				try {
					textInput.setText("");
				} catch (Exception e) {
					throw e;
				}
			} catch (Exception e) {
			}
			break;
		case 107:
			try {
				try {
					InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
				} catch (Exception e) {
					throw e;
				}
			} catch (Exception e) {
			}
			break;
		case 100:
			try {
				if (parameter == 1000) {
					setLocked(true);
				} else if (parameter == 1001) {
					setLocked(false);
				}
			} catch (Exception e) {
			}
			break;
		}
	}

	@Override
	public final void onUnlocked(int id) {
		// Only id 0 is handled; every other id is ignored.
		switch (id) {
		case 0:
			try {
				// Id 0 matches the requestUnlock(0) call in the unlock menu item.
				setLocked(true);
				helper.showLockState(false, self, false);
			} catch (Exception e) {
			}
			break;
		default:
			break;
		}
	}

	@Override
	public final void onDecryptRequested() {
		try {
			boolean decrypt = false;
			// Decryption runs only when the session holds non-empty pending text and isPending()
			// is true. Any other case shows the nothing-to-decrypt toast.
			if (session.getPendingText() != null
					&& session.getPendingText().length() != 0
					&& session.isPending()) {
				DecryptController controller = new DecryptController(self);
				controller.decrypt(session.getPendingText());
				decrypt = true;
			}
			if (!decrypt)
				helper.showToastWithImage(self, getString(R.string.IDS_NOTHING_TO_DECRYPT),
						R.drawable.error);
		} catch (Exception e) {
		}
	}

	@Override
	public final void onWaitRequired(int id) {
		try {
			helper.showErrorDialog(self, R.string.IDS_ERROR_COULD_NOT_OPEN_ACCESS);
		} catch (Exception e) {
		}
	}

	@Override
	public final void copySelection() {
		try {
			// resetInput clears the text before closing the dialog. If no dialog is open, the text
			// is still cleared and the exception from the null dialog is discarded here.
			self.resetInput();
		} catch (Exception e) {
		}
	}

	@Override
	public final void onRetry(int id) {
		// Nothing to do.
	}

	@Override
	public final void pasteText() {
		try {
			// Follows the same path as the slider's decrypt request.
			self.onDecryptRequested();
		} catch (Exception e) {
		}
	}

	@Override
	public final ClipboardManager getClipboardManager() {
		// Stays null if the service lookup throws.
		ClipboardManager result = null;
		try {
			result = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For request codes 1 and 2, the text is copied into lastMessage before resetInput clears
		// it. Reversing these two steps would save an empty string.
		if (requestCode == 1
				|| requestCode == 2) {
			try {
				lastMessage = new String(this.textInput.getText().toString());
				self.resetInput();
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onBackPressed() {
		try {
			// Back presses go to the parent activity. Without a parent, the resulting exception is
			// discarded and the press does nothing.
			getParent().onBackPressed();
		} catch (Exception e) {
		}
	}

	@Override
	public void onCreate(Bundle icicle) {
		try {
			// helper is assigned before anything else so that the catch block can report failures
			// through it.
			helper = DialogHelper.getInstance();
			session = AppInitializer.getInstance();
			EventDispatcher.getInstance().addListener(this);
			locked = false;
			super.onCreate(icicle);
			setContentView(R.layout.main);
			helper.setWindowManager((WindowManager) getSystemService(WINDOW_SERVICE));
			session.register(this);
			textInput = (EditText) findViewById(R.id.etMainText);
			lockManager = new AccessUnlocker(MainActivity.this, this);
		} catch (Exception e) {
			helper.showException(MainActivity.this, e);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		try {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.main_menu, menu);
		} catch (Exception e) {
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		try {
			EventDispatcher.getInstance().removeListener(this);
			lastMessage = null;
			// Releases the session singleton obtained in onCreate.
			AppInitializer.release();
			super.onDestroy();
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			switch (item.getItemId()) {
			case R.id.main_menu_lock:
				try {
					// Locking sets locked to false, which lets the unlock item show again on the
					// next menu preparation.
					lockManager.lockAccess(false);
					setLocked(false);
					helper.showLockState(true, MainActivity.this, false);
				} catch (Exception e) {
					throw e;
				}
				break;
			case R.id.main_menu_unlock:
				try {
					lockManager.requestUnlock(0);
				} catch (Exception e) {
					throw e;
				}
				break;
			case R.id.main_menu_loadlastmsg:
				// When the field already holds text, the user is asked to confirm and the text is
				// left unchanged here. Otherwise the saved message is copied into the field.
				if (lastMessage != null) {
					String s = textInput.getText().toString();
					if (s != null && s.length() > 0) {
						helper.showConfirm(MainActivity.this, getString(R.string.IDS_LOADLASTMSG_CLEAR_CURRENT_TITLE),
								getString(R.string.IDS_LOADLASTMSG_CLEAR_CURRENT_PROMPT),
								confirmListener);
						break;
					}
					textInput.setText(new String(lastMessage));
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Clearing here means the last message can only be loaded until the activity next
			// leaves the foreground.
			lastMessage = null;
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		try {
			MenuItem unlock = menu.findItem(R.id.main_menu_unlock);
			MenuItem lock = menu.findItem(R.id.main_menu_lock);
			int rememberMinutes = this.helper.getSettings().getInt(SettingKey.REMEMBER_PWD_TIME);
			// A remember time of 0 hides both items. For example, when unlocked with a value of 5,
			// unlock is shown and lock is hidden.
			if (!this.locked) {
				unlock.setVisible(rememberMinutes != 0);
				lock.setVisible(false);
			} else {
				unlock.setVisible(false);
				lock.setVisible(rememberMinutes != 0);
			}
			menu.findItem(R.id.main_menu_loadlastmsg).setVisible(
					lastMessage != null);
		} catch (Exception e) {
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			helper.setForegroundActivity(self);
			try {
				// The slider is looked up and bound again on every resume.
				slider = (CSliderView) findViewById(R.id.sbSlider);
				slider.setHandler(this);
			} catch (Exception e) {
				throw e;
			}
			if (encryptDialog != null) {
				// A dialog still open from before the pause gets its list refreshed.
				encryptDialog.refreshList();
			}
			if (AccessUnlocker.isAccessValid()) {
				try {
					boolean help = DialogHelper.getInstance()
							.getSettings().getBoolean(SettingKey.HELP_MAIN_PAGE);
					if (help) {
						TutorialLauncher.getInstance().setContext(
								MainActivity.this);
						// Event 103 starts the main-page help. The setting is then turned off so
						// that the help runs only once, and only while access is valid.
						EventDispatcher.getInstance().notifyListeners(
								103,
								0);

						DialogHelper.getInstance().getSettings()
								.setBoolean(SettingKey.HELP_MAIN_PAGE, false);
					}
				} catch (Exception e) {
					throw e;
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onStop() {
		try {
			// Any exception thrown by super.onStop is discarded.
			super.onStop();
		} catch (Exception e) {
		}
	}
}
