/*
 * Background job started by PasswordOperationTask.decrypt. It passes the stored cipherText to the
 * session's document API, parses the header, reads the header's encoded data as the hint and
 * decrypts. It leaves these results in the owner for PasswordTaskHandler. The busy indicator is
 * hidden after every outcome.
 */
package unnamed;

final class DecryptRunnable implements Runnable {
    private PasswordOperationTask owner;

    DecryptRunnable(PasswordOperationTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        Logger logger = PasswordOperationTask.log;
        try {
            // resultCode is 0 on success, 2 on KeyHandleInvalidException, 3 on MissingChannelException and
            // 4 on WrongPasswordException, all posted as message 1. Any other exception posts
            // message 3.
            this.owner.resultCode = 0;
            SecureDocumentApi docApi = SessionControllerImpl.getInstance().getSession().getDocumentApi();
            docApi.setPassword(this.owner.cipherText);
            docApi.parseHeader();
            // The encoded data is read after parseHeader and before decrypt, so the hint is taken
            // even if decryption then fails.
            this.owner.hint = docApi.getEncodedData();
            this.owner.decryptedText = docApi.decrypt();
            this.owner.handler.sendEmptyMessage(1);
        } catch (KeyHandleInvalidException ex) {
            Logger errorLogger = PasswordOperationTask.log;
            LogLevel errLevel = LogLevel.ERR;
            this.owner.resultCode = 2;
            this.owner.handler.sendEmptyMessage(1);
        } catch (MissingChannelException ex) {
            Logger errorLogger = PasswordOperationTask.log;
            LogLevel errLevel = LogLevel.ERR;
            this.owner.resultCode = 3;
            this.owner.handler.sendEmptyMessage(1);
        } catch (WrongPasswordException ex) {
            Logger errorLogger = PasswordOperationTask.log;
            LogLevel errLevel = LogLevel.ERR;
            this.owner.resultCode = 4;
            this.owner.handler.sendEmptyMessage(1);
        } catch (Exception ex) {
            Logger errorLogger = PasswordOperationTask.log;
            LogLevel errLevel = LogLevel.ERR;
            this.owner.error = ex;
            this.owner.handler.sendEmptyMessage(3);
        }
        // Hiding the indicator has its own try, so a failure there cannot change the message
        // already posted.
        try {
            this.owner.busyIndicator.hide();
        } catch (Exception ex) {
            Logger errorLogger = PasswordOperationTask.log;
            LogLevel errLevel = LogLevel.ERR;
        }
        Logger exitLogger = PasswordOperationTask.log;
    }
}
