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
            // success holds checkPassword's result for the stored path. Any exception instead
            // stores the error and posts message 3, so the dialog still closes.
            this.owner.success = this.owner.fileHandle.checkPassword(this.owner.filePath);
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
