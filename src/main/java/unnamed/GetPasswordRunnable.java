/*
 * Background job started by PasswordOperationTask.requestPassword. It finds the credential for
 * passwordIndex among the app's channels, decrypts its password into the owner and posts message
 * 2, or message 3 on failure. The busy indicator is hidden afterwards.
 */
package unnamed;

final class GetPasswordRunnable implements Runnable {
    private PasswordOperationTask owner;

    GetPasswordRunnable(PasswordOperationTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        Logger logger = PasswordOperationTask.log;
        try {
            // Reset on every run. It becomes true only when KeyHandleInvalidException is thrown, which posts
            // message 2 with a null password.
            this.owner.needsPassword = false;
            // If findCredential returns null, the resulting NullPointerException also ends in
            // message 3.
            Credential credential = AppInitializer.getInstance().getChannels().findCredential(this.owner.passwordIndex);
            this.owner.password = credential.decryptPassword();
            // A null password counts as an error: the InvalidFormatException falls through to the
            // generic catch, so message 3 is posted instead of 2.
            if (this.owner.password == null) {
                throw new InvalidFormatException();
            }
            this.owner.handler.sendEmptyMessage(2);
        } catch (KeyHandleInvalidException ex) {
            Logger errorLogger = PasswordOperationTask.log;
            this.owner.password = null;
            this.owner.needsPassword = true;
            this.owner.handler.sendEmptyMessage(2);
        } catch (Exception ex) {
            Logger errorLogger = PasswordOperationTask.log;
            LogLevel errLevel = LogLevel.ERR;
            this.owner.error = ex;
            this.owner.handler.sendEmptyMessage(3);
        }
        try {
            this.owner.busyIndicator.hide();
        } catch (Exception ex) {
            Logger errorLogger = PasswordOperationTask.log;
            LogLevel errLevel = LogLevel.ERR;
        }
        Logger exitLogger = PasswordOperationTask.log;
    }
}
