/*
 * Runs password retrieval, decryption and encryption on background threads, each behind a progress
 * dialog taken from an inner FileOperationTask. A public call stores its input in package fields,
 * shows the dialog and starts the matching Runnable. That Runnable writes its results or error
 * into the same fields, hides busyIndicator and posts a message. PasswordTaskHandler then
 * dismisses the dialog and turns the message into a PasswordCallback call. The three operations
 * share these fields, so one must report before the next starts.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import lombok.SneakyThrows;

public final class PasswordOperationTask {
    static final Logger log = LoggerFactory.getInstance();
    PasswordCallback callback = null;
    private Context context = null;
    BusyIndicator busyIndicator = null;
    FileOperationTask fileTask = null;
    String plainText = null;
    /**
     * keySlot, resultCode and passwordIndex hold -1 until a call or a Runnable sets them.
     */
    int keySlot = -1;
    String encryptedText = null;
    String cipherText = null;
    String hint = null;
    String decryptedText = null;
    int resultCode = -1;
    int passwordIndex = -1;
    String password = null;
    boolean needsPassword = false;
    Exception error = null;
    Handler handler = new PasswordTaskHandler(this);
    private Runnable encryptRunnable = new EncryptRunnable(this);
    private Runnable decryptRunnable = new DecryptRunnable(this);
    private Runnable getPasswordRunnable = new GetPasswordRunnable(this);

    @SneakyThrows
    public PasswordOperationTask(PasswordCallback cb, BusyIndicator busyIndicator, Context context) {
        try {
            Logger logger = log;
            // All three arguments are required. A null one raises InvalidArgumentException, which
            // is logged and rethrown.
            if (cb == null || busyIndicator == null || context == null) {
                throw new InvalidArgumentException();
            }
            this.callback = cb;
            this.busyIndicator = busyIndicator;
            this.context = context;
            // The inner FileOperationTask has no callback and no key source. It is used only for
            // its progress dialog, through showProgress and dismissProgress.
            this.fileTask = new FileOperationTask(null, null, this.context);
        } catch (Exception ex) {
            Logger logger = log;
            LogLevel errLevel = LogLevel.ERR;
            logger.catching(errLevel, ex);
            throw ex;
        }
    }

    public final void requestPassword(int slot) {
        Logger logger = log;
        Object[] args = {slot};
        try {
            this.passwordIndex = slot;
            this.fileTask.showProgress(com.primx.wabiz.trial.R.string.IDS_WAIT_GET_PASSWORD);
            new Thread(this.getPasswordRunnable).start();
        } catch (Exception ex) {
            Logger errorLogger = log;
            LogLevel errLevel = LogLevel.ERR;
            throw ex;
        }
        Logger exitLogger = log;
    }

    public final void decrypt(String cipherText) {
        Logger logger = log;
        Object[] args = {cipherText};
        try {
            this.cipherText = cipherText;
            this.fileTask.showProgress(com.primx.wabiz.trial.R.string.IDS_WAIT_DECRYPTION);
            new Thread(this.decryptRunnable).start();
        } catch (Exception ex) {
            Logger errorLogger = log;
            LogLevel errLevel = LogLevel.ERR;
            throw ex;
        }
        Logger exitLogger = log;
    }

    public final void encrypt(String plainText, int slot) {
        Logger logger = log;
        Object[] args = {plainText, slot};
        try {
            this.plainText = plainText;
            this.keySlot = slot;
            this.fileTask.showProgress(com.primx.wabiz.trial.R.string.IDS_WAIT_ENCRYPTION);
            new Thread(this.encryptRunnable).start();
        } catch (Exception ex) {
            Logger errorLogger = log;
            LogLevel errLevel = LogLevel.ERR;
            throw ex;
        }
        Logger exitLogger = log;
    }
}
