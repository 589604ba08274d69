/*
 * Lets the user type an access code twice, in a mode taken from the UA_MODE extra: 100 creates a
 * code, 101 changes it, and 102 reports a reset and then creates a new code. The save and cancel
 * listeners and the text watcher work through the static accessors, and submitNewCode and
 * submitCodeChange compare both fields before handing the code to a FileOperationTask that uses
 * this activity as its callback and as its old-key source. The task reports through onCreated,
 * onEdited and onError, and a successful create or change locks access and finishes the activity.
 * DialogHelper registration follows onResume and onStop.
 */
package pelritix;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.primx.wabiz.trial.R;

import unnamed.LoggerFactory;
import unnamed.Logger;
import unnamed.SettingKey;
import unnamed.EventDispatcher;
import unnamed.UserAccessSaveListener;
import unnamed.UserAccessCancelListener;
import unnamed.UserAccessInputWatcher;
import unnamed.AccessUnlocker;
import unnamed.FileOperationTask;
import unnamed.FileOperationCallback;
import unnamed.OldKeySource;
import unnamed.DialogHelper;

public class CUserAccessActivity extends Activity implements FileOperationCallback, OldKeySource {
	private static final Logger logger = LoggerFactory.getInstance();

	/**
	 * Both flags are set from UA_MODE in onCreate; reset mode sets both, so every check of
	 * isCreateMode also treats a reset as a creation.
	 */
	private boolean isCreateMode = false;
	private boolean isResetMode = false;
	private CUserAccessActivity self = this;
	private Context context = this;
	/**
	 * Read from the SHOW_TUTO extra and used only together with create mode and the
	 * HELP_USER_ACCESS setting to decide whether event 101 is sent.
	 */
	private boolean showTutorial = false;
	private EditText codeField = null, confirmField = null;
	private Button saveButton = null;

	public static boolean isCreateMode(CUserAccessActivity activity) {
		return activity.isCreateMode;
	}
	public static Logger getLogger() {
		return logger;
	}
	public static CUserAccessActivity getSelf(CUserAccessActivity activity) {
		return activity.self;
	}
	public static Context getActivityContext(CUserAccessActivity activity) {
		return activity.context;
	}
	public static EditText getCodeField(CUserAccessActivity activity) {
		return activity.codeField;
	}
	public static Button getSaveButton(CUserAccessActivity activity) {
		return activity.saveButton;
	}
	/**
	 * Only an exact match reaches editFile; for example "1234" against "1243" shows the
	 * bad-confirmation error and starts no task. Two empty fields also count as a match.
	 */
	public static void submitCodeChange(CUserAccessActivity activity) {
		try {
			String code = activity.codeField.getText().toString();
			if(code.equals(activity.confirmField.getText().toString()))
				new FileOperationTask(activity, activity, activity.self).editFile(code);
			else
				DialogHelper.getInstance().showErrorDialog(activity.self, R.string.IDS_UA_CHANGE_BAD_CONFIRMATION);
		} catch(Exception ex) {
			throw ex;
		}
	}
	/**
	 * Same comparison as submitCodeChange, but a match calls createFile and a mismatch shows the
	 * create-specific error.
	 */
	public static void submitNewCode(CUserAccessActivity activity) {
		try {
			String code = activity.codeField.getText().toString();
			if(code.equals(activity.confirmField.getText().toString()))
				new FileOperationTask(activity, activity, activity.self).createFile(code);
			else
				DialogHelper.getInstance().showErrorDialog(activity.self, R.string.IDS_UA_CREATE_BAD_CONFIRMATION);
		} catch(Exception ex) {
			throw ex;
		}
	}

	@Override
	public void onBackPressed() {
		try {
			// In create and reset modes, back notifies the pending DialogHelper callback and
			// finishes the activity instead of using the default back handling.
			if(isCreateMode) {
				DialogHelper.getInstance().notifyCallback();
				finish();
			} else
				super.onBackPressed();
		} catch(Exception ex) {
			DialogHelper.getInstance().showException(this, ex);
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.useraccess);
			try {
				Bundle args = getIntent().getExtras();
				// getExtras returns null when the intent has no extras, and the resulting
				// exception ends setup in the outer catch. Any unlisted mode leaves both flags
				// false, as mode 101 does.
				int mode = args.getInt("UA_MODE");
				// 100: first creation, 101: code change, 102: reset
				if(mode == 100) {
					isCreateMode = true;
					isResetMode = false;
				} else if(mode == 101) {
					isCreateMode = false;
					isResetMode = false;
				} else if(mode == 102) {
					isCreateMode = true;
					isResetMode = true;
				}
				showTutorial = args.getBoolean("SHOW_TUTO");
			} catch(Exception ex) {
				throw ex;
			}
			try {
				try {
					saveButton = (Button)findViewById(R.id.btnSaveNewChannel);
					Button cancelButton = (Button)findViewById(R.id.btnCancelNewChannel);
					if(isCreateMode) {
						// In create and reset modes the cancel button is taken out of its layout;
						// the listener set below still goes onto the detached button.
						LinearLayout container = (LinearLayout)cancelButton.getParent();
						container.removeView(cancelButton);
					}
					saveButton.setOnClickListener(new UserAccessSaveListener(this));
					// Starts disabled; the UserAccessInputWatcher on codeField is the only input
					// listener added here.
					saveButton.setEnabled(false);
					cancelButton.setOnClickListener(new UserAccessCancelListener(this));
				} catch(Exception btnEx) {
					throw btnEx;
				}
				try {
					codeField = (EditText)findViewById(R.id.etNewCode);
					confirmField = (EditText)findViewById(R.id.etConfirmNewCode);
					codeField.addTextChangedListener(new UserAccessInputWatcher(this));
				} catch(Exception txEx) {
					throw txEx;
				}
				try {
				if(isResetMode)
					DialogHelper.getInstance().showDialog(self, R.string.IDS_RESET_CONFIRMATION_TITLE, R.string.IDS_RESET_CONFIRMATION_DONE);
				} catch(Exception nex) {
					throw nex;
				}
				try {
					if(isCreateMode && showTutorial && DialogHelper.getInstance().getSettings().getBoolean(SettingKey.HELP_USER_ACCESS))
						EventDispatcher.getInstance().notifyListeners(101, 0);
				} catch(Exception hex) {
					throw hex;
				}
				try {
					// The extras are read again here; a true SHOW_IMPORT sends event 106.
					Bundle args = getIntent().getExtras();
					if(args.getBoolean("SHOW_IMPORT"))
						EventDispatcher.getInstance().notifyListeners(106, 0);
				} catch(Exception iex) {
					throw iex;
				}
			} catch(Exception pex) {
				throw pex;
			}
		} catch(Exception ex) {
			try {
				DialogHelper.getInstance().showException(this, ex);
			} catch(Exception _ex) {
				;
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		try {
			DialogHelper.getInstance().register(getApplicationContext());
			DialogHelper.getInstance().setForegroundActivity(self);
			DialogHelper.getInstance().setActivity(this);
		} catch(Exception ex) {
			DialogHelper.getInstance().showException(this, ex);
		}
	}
	@Override
	protected void onStop() {
		try {
			DialogHelper.getInstance().unregister();
		} catch(Exception ex) {
			;
		}
		super.onStop();
	}

	@Override
	public final String getOldKey() {
		// Returns null when getEnteredCode throws, and that error is dropped.
		String myCode = null;
		try {
			myCode = AccessUnlocker.getEnteredCode();
		} catch(Exception ex) {
			;
		}
		return myCode;
	}
	@Override
	public final void onCreated(boolean failed) {
		try {
			// Only create and reset modes act on this result; in change mode a creation report is
			// ignored.
			if(isCreateMode) {
				if(failed)
					DialogHelper.getInstance().showErrorDialog(this, R.string.IDS_NOT_ENOUGH_NOISE);
				else {
					// The lock is applied before the toast and before finish.
					new AccessUnlocker(null, self).lockAccess(false);
					DialogHelper.getInstance().showToastWithImage(self, getString(R.string.IDS_USER_ACCESS_CREATED), R.drawable.lock_closed_small_size);
					self.finish();
				}
			}
		} catch(Exception ex) {
			DialogHelper.getInstance().showException(this, ex);
		}
	}
	@Override
	public final void onEdited(boolean succeeded) {
		try {
			if(succeeded) {
				// A false result shows the same-old-code error and leaves the activity open for
				// another try.
				new AccessUnlocker(null, self).lockAccess(false);
				self.finish();
			} else
				DialogHelper.getInstance().showErrorDialog(self, R.string.IDS_USER_ACCESS_CANNOT_BE_CHANGED_SAME_OLD);
		} catch(Exception ex) {
			DialogHelper.getInstance().showException(this, ex);
		}
	}
	@Override
	public final void onOpened(boolean opened) {
	}
	@Override
	public final void onError(Exception exception, String message) {
		try {
			// With no message, the exception is rethrown so the catch below shows it through
			// showException.
			if(message != null)
				DialogHelper.getInstance().showErrorMessage(this, message);
			else
				throw exception;
		} catch(Exception aex) {
			DialogHelper.getInstance().showException(this, aex);
		}
	}
}
