/*
 * Receives PasswordOperationTask results on PasswordTaskHandler's thread, one method per message.
 */
package unnamed;

public interface PasswordCallback {
    void onDecryptResult(int resultCode, String decryptedText, String hint);

    void onEncryptResult(String result);

    void onError(Exception error);

    void onPasswordReceived(String password, boolean needsPassword);
}
