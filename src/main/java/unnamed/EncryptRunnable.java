package unnamed;

final class EncryptRunnable implements Runnable {
    private PasswordOperationTask owner;

    EncryptRunnable(PasswordOperationTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        SecureDocumentApi docApi;
        Logger logger = PasswordOperationTask.log;
        try {
            // The short label of the credential with id keySlot is stored as the document's encoded data,
            // which decrypt later returns as the hint.
            String hint = AppInitializer.getInstance().getChannels().findCredential(this.owner.keySlot).getShortLabel();
            docApi = SessionControllerImpl.getInstance().getSession().getDocumentApi();
            docApi.setPassword(this.owner.plainText);
            docApi.setEncodedData(hint);
            docApi.encrypt();
            // encryptedText carries the encrypted header. A KeyHandleInvalidException posts message 0 with
            // null instead of an error.
            this.owner.encryptedText = docApi.getHeader();
            this.owner.handler.sendEmptyMessage(0);
        } catch (KeyHandleInvalidException ex) {
            Logger errorLogger = PasswordOperationTask.log;
            this.owner.encryptedText = null;
            this.owner.handler.sendEmptyMessage(0);
        } catch (Exception ex) {
            Logger errorLogger = PasswordOperationTask.log;
            LogLevel errLevel = LogLevel.ERR;
            this.owner.error = ex;
            this.owner.handler.sendEmptyMessage(3);
        }
        // Runs after every outcome, so the busy indicator is hidden whether or not encryption
        // succeeded.
        try {
            this.owner.busyIndicator.hide();
        } catch (Exception ex) {
            Logger errorLogger = PasswordOperationTask.log;
            LogLevel errLevel = LogLevel.ERR;
        }
        Logger exitLogger = PasswordOperationTask.log;
    }
}
