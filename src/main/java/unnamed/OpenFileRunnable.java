package unnamed;

final class OpenFileRunnable implements Runnable {
    private FileOperationTask owner;

    OpenFileRunnable(FileOperationTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        Logger logger = FileOperationTask.log;
        try {
            // success holds checkPassword's result for the stored code. Any exception instead
            // stores the error and posts message 3, so the dialog still closes.
            this.owner.success = this.owner.accessManager.checkPassword(this.owner.code);
            this.owner.handler.sendEmptyMessage(0);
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
