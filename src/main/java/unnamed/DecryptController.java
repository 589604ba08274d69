/*
 * Drives the decryption of one text and reacts to each outcome. decrypt stores the cipher text and
 * hands it to a PasswordOperationTask, which reports back through the listener methods here.
 * Result code 2 goes to AccessUnlocker, and a later onUnlocked with type 0 reruns the stored text.
 * Code 0 shows the plain text, 4 shows a wrong-password toast, and 3 shows a confirm dialog whose
 * acceptance ChannelLauncher handles using channelLabel. A ChannelNotFoundException error shows a
 * trial limit dialog instead of the generic exception dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.primx.wabiz.trial.R;

public final class DecryptController implements UnlockResultListener, PasswordCallback, BusyIndicator {

	static final Logger LOG = LoggerFactory.getInstance();

	private String cipherText = null;
	
	Context context = null;
	
	private AccessUnlocker unlocker = null;
	String channelLabel = null;
	
	/**
	 * Built with this object as owner, so at confirm time it reads context and channelLabel from
	 * here.
	 */
	private ConfirmListener listener = new ChannelLauncher(this);
	
	/**
	 * Any exception here is swallowed. If AccessUnlocker cannot be built, unlocker stays null.
	 */
	public DecryptController (Context context) {
		try {
			this.cipherText = null;
			this.context = context;
			
			// The unlocker gets this object as its callback target.
			this.unlocker = new AccessUnlocker (this, this.context);
		} catch (Exception e) {
		}
	}
	
	private void showDecryptDialog (String text, String title) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder (this.context);
			
			View view = DialogHelper.getInstance().inflateView (R.layout.decrypt_dlg, this.context, false);
			
			builder.setView(view);
			builder.setTitle(new String (String.format (DialogHelper.getInstance().getHostString(R.string.IDS_DECRYPT_POPUP_TITLE_FMT), title)));
			
			EditText decrypt = (EditText) view.findViewById (R.id.etDecrypt);
			decrypt.setText (text);
			
			builder.setPositiveButton(DialogHelper.getInstance().getHostString(R.string.IDS_CLOSE), null);
			
			 AlertDialog dialog = builder.create();
			 // Forces the soft keyboard open when the dialog appears.
			 dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			 dialog.show();
		} catch (Exception e) {
			throw e;
		}
	}
	
	private void runDecrypt (String cipherText) {
		try {
			// Kept so that onUnlocked can retry the same text after an unlock.
			this.cipherText = cipherText;
			new PasswordOperationTask (this, this, this.context).decrypt (cipherText);
		} catch (Exception e) {
			throw e;
		}
	}
	
	private void requestUnlock (int id) {
		try {
			this.unlocker.requestUnlock(0);
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public final void hide () {
		try {
			this.unlocker.lockUnlessRemembered();
		} catch (Exception e) {
		}
	}

	@Override
	public final void onPasswordReceived (String password, boolean encryptPopup) {
	}

	@Override
	public final void onUnlocked (int type) {
		try {
			// Only type 0 retries. If decrypt was never called, the stored text is still null.
			if (type == 0) {
				this.runDecrypt (this.cipherText);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public final void onEncryptResult (String encrypted) {
	}
	
	@Override
	public final void onDecryptResult (int errorCode, final String decrypted, String label) {
		try {
			switch (errorCode) {
				// Code 2 goes through the unlocker. A later onUnlocked with type 0 reruns the
				// stored text.
				case 2:
					this.requestUnlock(0);
					break;
				case 4:
					String message = new String (String.format (context.getString(R.string.IDS_FAILED_DECRYPTED_WRONG_PWD_FMT), label));
					DialogHelper.getInstance().showToastWithImage(this.context, message, R.drawable.error);
					break;
				case 0:
					this.showDecryptDialog (decrypted, label);
					break;
				case 3:
					// Stored before the dialog opens, so the launcher sees this label if the user
					// confirms.
					channelLabel = label;
					message = new String (String.format (context.getString(R.string.IDS_DECRYPT_FAILED_CREATE_NEW_CHANNEL_FMT), label));
					DialogHelper.getInstance().showConfirm(context, context.getString(R.string.IDS_DECRYPT_FAILED_CREATE_NEW_CHANNEL_TITLE), message, listener);
					break;
				default:
					break;
			}
		} catch (Exception e) {
		}
	}

	@Override
	public final void onError (Exception error) {
		try {
			// Rethrowing lets the catch clauses below sort the error by its type.
			throw error;
		} catch (ChannelNotFoundException exc) {
			try {
				// All six limits are read before the trial message is built, whether or not the
				// dialog then shows.
				SessionControllerImpl.getInstance().getSession().getLimits().getMajor();
				SessionControllerImpl.getInstance().getSession().getLimits().getPatch();
				SessionControllerImpl.getInstance().getSession().getLimits().getBuild();
				SessionControllerImpl.getInstance().getSession().getLimits().getMinor();
				SessionControllerImpl.getInstance().getSession().getLimits().getRevision();
				SessionControllerImpl.getInstance().getSession().getLimits().getStage();
				
	    		String message = new String(String.format (context.getString(R.string.IDS_TRIAL_VERSION_LIMITED_OPERATIONS_WND_MESSAGE_FMT),
	    				24,
	    				10,
	    				20,
	    				24,
	    				2,
	    				10));
	    		DialogHelper.getInstance().showTrialLimitDialog(context, message);
			} catch (Exception e) {
			}
		}  catch (Exception e) {		
			// Any other exception goes to the generic exception dialog, while failures inside the
			// trial branch are swallowed.
			DialogHelper.getInstance().showException(context, e);
		}
	}

	@Override
	public final void onRetry (int code) {
	}

	@Override
	public final void onWaitRequired (int code) {
		try {
			if (code == 0) {
				// Only code 0 shows an error dialog. Other codes are ignored.
				DialogHelper.getInstance().showErrorDialog(context, R.string.IDS_ERROR_DECRYPT_COULD_NOT_OPEN_UA);
			}
		} catch (Exception e) {
		}

	}
	
	/**
	 * Public entry point. Unlike the callbacks, it passes exceptions on to the caller.
	 */
	public final void decrypt (String encrypted) {
		try {
			this.runDecrypt (encrypted);
		} catch (Exception e) {
			throw e;
		}
	}
}
