/*
 * Background job started by FileOperationTask.createFile. It checks newName with the access
 * manager's password-length rule, creates a user access under that name and resets the session
 * limits. It writes its outcome into fields of the owner, which TaskResultHandler reads on its own
 * thread. Message 1 means done, with failed set, and message 3 means an error with an optional
 * detail text.
 */
package unnamed;

final class CreateFileRunnable implements Runnable {
    private FileOperationTask owner;

    CreateFileRunnable(FileOperationTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        boolean success;
        int count;
        // A one-element array lets checkPasswordLength return a detail text, which is reported
        // when a PasswordTooShortException is thrown.
        String[] detail = new String[]{""};
        Logger logger = FileOperationTask.log;
        success = false;
        count = 0;
        try {
            // Up to 30 attempts, one second apart, while a MissingDataException is thrown.
            while (!success && count < 30) {
                try {
                    SessionControllerImpl.getInstance().getSession().getAccessManager().checkPasswordLength(this.owner.newName, detail);
                    SessionControllerImpl.getInstance().getSession().getAccessManager().createUserAccess(this.owner.newName);
                    // success is set only after reset2, so a MissingDataException from it is retried
                    // and does not count as success.
                    SessionControllerImpl.getInstance().getSession().getLimits().reset2();
                    success = true;
                } catch (MissingDataException ex) {
                    Logger errorLogger = FileOperationTask.log;
                    LogLevel errLevel = LogLevel.ERR;
                    Thread.sleep(1000L);
                    // Example: if reset2 throws MissingDataException twice and then returns, count
                    // ends at 2 and failed becomes false.
                    count++;
                }
            }
            // failed is true only when every one of the 30 attempts hit MissingDataException.
            // Message 1 is posted in both cases.
            if (success) {
                this.owner.failed = false;
            } else {
                this.owner.failed = true;
            }
            this.owner.handler.sendEmptyMessage(1);
        } catch (PasswordTooShortException ruleException) {
            Logger errorLogger = FileOperationTask.log;
            LogLevel errLevel = LogLevel.ERR;
            this.owner.error = ruleException;
            this.owner.errorDetail = detail[0];
            this.owner.handler.sendEmptyMessage(3);
        } catch (AlreadyExistsException existsException) {
            Logger errorLogger = FileOperationTask.log;
            LogLevel errLevel = LogLevel.ERR;
            this.owner.error = existsException;
            this.owner.errorDetail = null;
            this.owner.handler.sendEmptyMessage(3);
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
