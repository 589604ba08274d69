/*
 * Receives FileOperationTask results on TaskResultHandler's thread, one method per message.
 */
package unnamed;

public interface FileOperationCallback {
    void onError(Exception error, String detail);

    void onOpened(boolean success);

    void onCreated(boolean failed);

    void onEdited(boolean succeeded);
}
