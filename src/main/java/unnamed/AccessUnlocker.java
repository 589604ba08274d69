/*
 * Asks the user for an access code and unlocks the session's access manager with it, or locks it
 * again. requestUnlock and requestUnlockSilently check the shared unlockAllowed flag. beginUnlock
 * then either reports onUnlocked at once or opens a code dialog with three attempts. The confirm
 * button leads to submitCode, which starts a FileOperationTask using this object as both callback
 * and key source, and its onOpened result goes to handleResult. A wrong code costs one attempt;
 * running out clears unlockAllowed and starts a lockout whose length grows with each consecutive
 * failed round, while success may start a timer that later calls lockAccess.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.primx.wabiz.trial.R;

public final class AccessUnlocker implements
		FileOperationCallback, 
		OldKeySource {
	static final Logger logger = LoggerFactory.getInstance();
	/**
	 * Shared by every instance: while false, requests only show the remaining lockout time. It is
	 * cleared when the last attempt fails and set back to true by the wait timer or reset.
	 */
	private static boolean unlockAllowed = true;
	/**
	 * Consecutive rounds that ended with no attempts left; it picks the lockout length and returns
	 * to 0 on a successful unlock or reset.
	 */
	private static int failedRounds = 0;
	UnlockResultListener listener = null;
	private DialogHelper app = null;
	private AccessManager userAccess = null;
	private DialogInterface.OnClickListener confirmClick = new UnlockConfirmListener(this);
	private DialogInterface.OnClickListener cancelClick = new UnlockCancelListener(this);
	/**
	 * Set to 3 by beginUnlock and lowered only by a code that failed to open.
	 */
	private int attemptsLeft;
	/**
	 * Passed back on every listener callback, including onRetry from the cancel button.
	 */
	int requestId;
	private static int[] waitMinutes = null;
	/**
	 * True for a silent request: the dialog is shown even when the key is valid, and no remember
	 * timer is started.
	 */
	private boolean silent;
	Context context;
	EditText codeInput;
	/**
	 * Last code submitted by any instance; getOldKey hands it to the open task and reset clears
	 * it.
	 */
	static String enteredCode = null;

	/**
	 * A null listener or context leaves that field null, so such an instance suits only calls that
	 * use neither, as lockAccess does.
	 */
	public AccessUnlocker(UnlockResultListener listener, Context ctx) {
		
		Logger tracer = AccessUnlocker.logger;
		Object[] args = {listener, ctx};
		
		try {
			this.app = DialogHelper.getInstance();
			this.userAccess = null;

			if (listener != null) {
				this.listener = listener;
			}

			if (ctx != null) {
				this.context = ctx;
			}
			
			this.silent = false;
			// Lockout minutes by failed round; the array is static, so every constructor rebuilds
			// it with the same values.
			waitMinutes = new int[3];
			waitMinutes[0] = 1;
			waitMinutes[1] = 5;
			waitMinutes[2] = 15;
			
		} catch (Exception e) {
			// a partly initialized unlocker is still usable
		}

		return;
	}

	static void submitCode(AccessUnlocker unlocker) {
		
		Logger tracer = AccessUnlocker.logger;
		
		try {
			// Reads the field created by the most recent showCodeDialog.
			String accessCode = unlocker.codeInput.getText().toString();
			
			if (accessCode.length() > 0) {
				// Stored statically so getOldKey can hand it to the open task. The result arrives in
				// onOpened.
				AccessUnlocker.enteredCode = accessCode;
				FileOperationTask opTask = new FileOperationTask(
						unlocker,
						unlocker,
						unlocker.context
					);
				opTask.openFile(
						unlocker.getUserAccess(),
						accessCode
					);
				
			} else {
				// An empty code costs no attempt: closed is true, so handleResult shows the dialog
				// again.
				unlocker.handleResult(false, true);
			}
			
		} catch (Exception e) {
			throw e;
		}
		
		return;
	}

	/**
	 * A missing user access gives false; other exceptions propagate to the caller.
	 */
	public final boolean checkAccess() {
		
		Logger tracer = AccessUnlocker.logger;
		boolean retVal = false;
		
		try {
			AccessManager ua = this.getUserAccess();
			retVal = ua.isKeyValid();
			
		} catch (NoUserAccessException e) {
			// a key that cannot be checked counts as invalid
			retVal = false;
			
		} catch (Exception e) {
			throw e;
		}
		
		return retVal;
	}

	/**
	 * result tells whether the code opened the access; closed is true when no code was tried, so
	 * no attempt is taken.
	 */
	private void handleResult(boolean result, boolean closed) {
		
		Logger tracer = AccessUnlocker.logger;
		
		try {
			if (!result) {
				if (!closed) {
					this.attemptsLeft--;
				}
				if (this.attemptsLeft > 0) {
					this.showCodeDialog();
				
				} else {
					AccessUnlocker.unlockAllowed = false;

					AccessUnlocker.failedRounds++;
					// Worked: failedRounds 1 gives index 0 and 1 minute, 2 gives 5 minutes, and 3
					// or more fail the length check and keep index 2, so 15 minutes.
					int waitIndex = 2;
					if (AccessUnlocker.failedRounds < waitMinutes.length) {
						waitIndex = failedRounds - 1;
					}
					LockTimerManager timerMan = LockTimerManager.getInstance();
					timerMan.startWaitTimer(AccessUnlocker.waitMinutes[waitIndex]);
					this.listener.onWaitRequired(this.requestId);
				}

			} else {
				// Resetting here makes the next lockout start again at 1 minute.
				failedRounds = 0;
				EventDispatcher.getInstance().notifyListeners(100, 1000);
				this.listener.onUnlocked(this.requestId);
				Settings settings = this.app.getSettings();
				int rememberMinutes = settings.getInt(
						SettingKey.REMEMBER_PWD_TIME
					);
				// After a silent unlock, or with a remember time of 0 or less, the access stays
				// unlocked until lockAccess is called.
				if ((rememberMinutes > 0) && !this.silent) {
					// start timeout to lock the user access
					LockTimerManager timerMan = LockTimerManager.getInstance();
					timerMan.startUnlockTimer(rememberMinutes);
				}
			}
			
		} catch (Exception e) {
			throw e;
		}

		return;
	}

	/**
	 * Unlike checkAccess, returns hasUserAccess rather than isKeyValid, and looks the manager up
	 * without caching it.
	 */
	public static boolean isAccessValid() {

		Logger tracer = AccessUnlocker.logger;
		boolean valid = false;

		try {
			SessionController sman = SessionControllerImpl.getInstance();
			ChannelService session = sman.getSession();
			AccessManager users = session.getAccessManager();
			valid = users.hasUserAccess();
			
		} catch (Exception e) {
			throw e;
		}

		return valid;
	}

	private void beginUnlock(int id) {
		
		Logger tracer = AccessUnlocker.logger;
		Object[] args = {id};
		
		try {
			boolean valid = this.checkAccess();
			// Stored before branching so every later callback and the cancel button report this
			// id.
			this.requestId = id;
			
			// A silent request always asks for the code, even when the key is already valid.
			if (valid && !this.silent) {
				this.listener.onUnlocked(id);

			} else {
				// Each new request starts a fresh round of three attempts; failedRounds is kept.
				this.attemptsLeft = 3;
				this.showCodeDialog();
			}
			
		} catch (Exception e) {
			throw e;
		}

		return;
	}

	public static String getEnteredCode() {
		return AccessUnlocker.enteredCode;
	}

	/**
	 * WaitCountDownTimer.unlockAccess sets this back to true when a lockout ends.
	 */
	public static void setUnlockAllowed(boolean value) {
		
		Logger tracer = AccessUnlocker.logger;
		Object[] args = {value};
		
		try {
			AccessUnlocker.unlockAllowed = value;
			
		} catch (Exception e) {
			throw e;
		}
		
		return;
	}

	/**
	 * Restores the shared static state: unlocking allowed, no failed rounds and no stored code.
	 */
	public static void reset() {
		
		Logger tracer = AccessUnlocker.logger;
		
		try {
			AccessUnlocker.unlockAllowed = true;
			AccessUnlocker.failedRounds = 0;
			SecureWiper.init();
			AccessUnlocker.enteredCode = null;
			
		} catch (Exception e) {
			throw e;
		}

		return;
	}

	private void showCodeDialog() {
		
		Logger tracer = AccessUnlocker.logger;
		
		try {
			// A new dialog is built on every call and codeInput is replaced, so submitCode reads
			// the field of the dialog being shown.
			AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this.context);
			View contentLayout = this.app.inflateView(
					R.layout.open_ua_dlg,
					this.context,
					false
				);
			dlgBuilder.setView(contentLayout);
			dlgBuilder.setTitle(R.string.IDS_UNLOCK_USER_ACCESS);
			this.codeInput = (EditText)contentLayout.findViewById(R.id.etUA);

			String word = null;
			// Example: with 1 attempt left the singular word is used; with 2 or 3 the plural.
			if (this.attemptsLeft == 1) {
				word = new String(this.context.getString(R.string.IDS_LEFT_ATTEMPTS_SINGLE));
			
			} else {
				word = new String(this.context.getString(R.string.IDS_LEFT_ATTEMPTS_MULTIPLE));
			}
			this.codeInput.setHint(this.attemptsLeft + " " + word);

			dlgBuilder.setPositiveButton(R.string.IDS_VALIDATE_USER_ACCESS, this.confirmClick);

			dlgBuilder.setNegativeButton(
					R.string.IDS_CANCEL, this.cancelClick);

			AlertDialog dlg = dlgBuilder.create();
			Window window = dlg.getWindow();
			// Keeps the keyboard up as soon as the dialog shows, so the code can be typed at once.
			window.setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
				);
			dlg.show();
			
		} catch (Exception e) {
			throw e;
		}
		
		return;
	}

	private void showWaitMessage() {
		
		Logger tracer = AccessUnlocker.logger;
		
		try {
			LockTimerManager timerMan = LockTimerManager.getInstance();
			// Needs a wait timer already started in LockTimerManager, because the remaining
			// seconds come from it.
			int totalSeconds = timerMan.getRemainingSeconds();
			// Worked: 125 seconds left gives 2 minutes and 5 seconds.
			int seconds = totalSeconds % 60;
			int minutes = totalSeconds / 60;
			String timeMessage = new String(String.format(
					this.context.getString(R.string.IDS_TIME_FMT),
					Integer.valueOf(minutes),
					Integer.valueOf(seconds)
				));		
			String message = new String(String.format(
					this.context.getString(R.string.IDS_TIME_TO_WAIT_BEFORE_UA_AUTHORIZED_FMT),
					timeMessage
				));

			this.app.showToastWithImage(
					this.context,
					message,
					R.drawable.error
				);
			
		} catch (Exception e) {
			throw e;
		}

		return;
	}

	final AccessManager getUserAccess() {
		
		Logger tracer = AccessUnlocker.logger;
		AccessManager retVal = null;
		
		try {
			// Looked up from the session once, then reused from userAccess by this instance.
			if (this.userAccess == null) {
				SessionController sman = SessionControllerImpl.getInstance();
				ChannelService session = sman.getSession();
				this.userAccess = session.getAccessManager();
			}
			retVal = this.userAccess;
			
		} catch (Exception e) {
			throw e;
		}
		
		return retVal;
	}

	@Override
	public final String getOldKey() {
		
		Logger tracer = AccessUnlocker.logger;
		String retVal = null;
		
		try {
			// The code is static, so this is the one from the latest submitCode of any instance.
			retVal = AccessUnlocker.enteredCode;
			
		} catch (Exception e) {
			// no code to return
		}

		return retVal;
	}

	@Override
	public final void onError(Exception reason, String data) {

		Logger tracer = AccessUnlocker.logger;
		Object[] args = {reason, data};
		
		try {
			// A non-null data string is shown as an error message; otherwise reason is rethrown
			// into the catch and shown as an exception.
			if (data != null) {
				this.app.showErrorMessage(this.context, data);
				
			} else {
				throw reason;
			}
			
		} catch (Exception e) {
			this.app.showException(this.context, e);
		}

		return;
	}

	@Override
	public final void onOpened(boolean success) {

		Logger tracer = AccessUnlocker.logger;
		
		try {
			Object[] args = {((!success) ? "false" : "true")};
			// closed is false here, so a failed open uses one attempt.
			this.handleResult(success, false);
			
		} catch (Exception e) {
			// the result has no caller to report to
		}

		return;
	}

	public final void requestUnlock(int id) {
		
		Logger tracer = AccessUnlocker.logger;
		Object[] args = {id};
		
		try {
			// During a lockout only the remaining time is shown and nothing is unlocked.
			if (AccessUnlocker.unlockAllowed) {
				this.silent = false;
				this.beginUnlock(id);
				
			} else {
				this.showWaitMessage();
			}
			
		} catch (Exception e) {
			throw e;
		}
		
		return;
	}

	public final void requestUnlockSilently(int id) {
		
		Logger tracer = AccessUnlocker.logger;
		Object[] args = {id};
		
		try {
			if (AccessUnlocker.unlockAllowed) {
				// A valid key still requires the code, and no remember timer starts on success.
				this.silent = true;
				this.beginUnlock(id);
				
			} else {
				this.showWaitMessage();
			}
			
		} catch (Exception e) {
			throw e;
		}
		
		return;
	}

	@Override
	public final void onEdited(boolean success) {
		
		Logger tracer = AccessUnlocker.logger;
		Object[] args = {((!success) ? "false" : "true")};
		
		return;
	}

	@Override
	public final void onCreated(boolean failed) {
		
		Logger tracer = AccessUnlocker.logger;
		
		return;
	}

	/**
	 * With a remember time of 0 the access is locked now; otherwise locking is left to any unlock
	 * timer started by handleResult.
	 */
	public final void lockUnlessRemembered() throws NoUserAccessException {
		
		Logger tracer = AccessUnlocker.logger;
		
		try {
			Settings settings = this.app.getSettings();
			int rememberMinutes = settings.getInt(SettingKey.REMEMBER_PWD_TIME);
			if (rememberMinutes == 0) {
				this.lockAccess(false);
			}
			
		} catch (Exception e) {
			throw e;
		}
		
		return;
	}

	public final void lockAccess(boolean expired) throws NoUserAccessException {
		
		Logger tracer = AccessUnlocker.logger;
		Object[] args = {((!expired) ? "false" : "true")};

		try {
			// A manual lock stops the pending unlock timer so it does not fire later.
			if (!expired) {
				LockTimerManager timerMan = LockTimerManager.getInstance();
				timerMan.stopUnlockTimer();

			} else {
				// An expired timer shows the lock state only when the app is in the foreground;
				// the lock itself happens either way.
				if (this.app.isAppForeground()) {
					this.app.showLockState(
							true,
							this.app.getForegroundActivity(),
							true
						);
				}
			}

			AccessManager users = this.getUserAccess();
			users.lock();
			EventDispatcher.getInstance().notifyListeners(100, 1001);
			
		} catch (Exception e) {
			throw e;
		}
		
		return;
	}
}
