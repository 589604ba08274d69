/*
 * Delivers PasswordOperationTask results on the Looper thread. Each message first dismisses the
 * shared progress dialog, then passes the fields the posting Runnable filled to the matching
 * PasswordCallback method.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

/**
 * Runs on the Looper thread. what 0 delivers the encrypt output, 1 the decrypt code with decrypted text
 * and hint, 2 the password, and 3 the stored error.
 */
final class PasswordTaskHandler extends Handler {
    private PasswordOperationTask owner;

    PasswordTaskHandler(PasswordOperationTask owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        Logger logger = PasswordOperationTask.log;
        try {
            // Dismissing first closes the dialog even if the callback throws. Because both sit in
            // one try, an exception from dismissProgress skips the callback.
            this.owner.fileTask.dismissProgress();
            switch (msg.what) {
                case 0:
                    logger = PasswordOperationTask.log;
                    this.owner.callback.onEncryptResult(this.owner.encryptedText);
                    break;
                case 1:
                    logger = PasswordOperationTask.log;
                    this.owner.callback.onDecryptResult(this.owner.resultCode, this.owner.decryptedText, this.owner.hint);
                    break;
                case 2:
                    logger = PasswordOperationTask.log;
                    this.owner.callback.onPasswordReceived(this.owner.password, this.owner.needsPassword);
                    break;
                case 3:
                    logger = PasswordOperationTask.log;
                    this.owner.callback.onError(this.owner.error);
                    break;
                // An unknown what value only closes the dialog.
                default:
                    break;
            }
        } catch (Exception ex) {
            logger = PasswordOperationTask.log;
            LogLevel errLevel = LogLevel.ERR;
        }
        logger = PasswordOperationTask.log;
    }
}
