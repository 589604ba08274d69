/*
 * Background job started by FileOperationTask.editFile. It checks newKey with the password-length
 * rule, changes the password from oldKey to newKey, and then posts the outcome to the owner's
 * handler.
 */
package unnamed;

final class EditFileRunnable implements Runnable {
    private FileOperationTask owner;

    EditFileRunnable(FileOperationTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // detail is a one-element out parameter that checkPasswordLength can fill with a text.
        String[] detail = new String[]{""};
        Logger logger = FileOperationTask.log;
        try {
            // Reset to true on every run. Only PasswordUnchangedException clears it, and both
            // outcomes post message 2.
            this.owner.editSucceeded = true;
            SessionControllerImpl.getInstance().getSession().getAccessManager().checkPasswordLength(this.owner.newKey, detail);
            SessionControllerImpl.getInstance().getSession().getAccessManager().changePassword(this.owner.oldKey, this.owner.newKey);
            this.owner.handler.sendEmptyMessage(2);
        } catch (PasswordTooShortException ruleException) {
            Logger errorLogger = FileOperationTask.log;
            LogLevel errLevel = LogLevel.ERR;
            this.owner.error = ruleException;
            this.owner.errorDetail = detail[0];
            this.owner.handler.sendEmptyMessage(3);
        } catch (PasswordUnchangedException rejectedException) {
            Logger errorLogger = FileOperationTask.log;
            LogLevel errLevel = LogLevel.ERR;
            this.owner.editSucceeded = false;
            this.owner.handler.sendEmptyMessage(2);
        } catch (Exception ex) {
            Logger errorLogger = FileOperationTask.log;
            LogLevel errLevel = LogLevel.ERR;
            this.owner.error = ex;
            this.owner.errorDetail = null;
            this.owner.handler.sendEmptyMessage(3);
        }
        Logger exitLogger = FileOperationTask.log;
    }
}
