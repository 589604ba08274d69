/*
 * Delivers FileOperationTask results on the Looper thread. It closes the progress dialog, then
 * maps message 0 to onOpened, 1 to onCreated, 2 to onEdited and 3 to onError. Each call reads the
 * fields the posting Runnable filled.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

final class TaskResultHandler extends Handler {
    private FileOperationTask owner;

    TaskResultHandler(FileOperationTask owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        Logger logger = FileOperationTask.log;
        try {
            // Closing the dialog shares the try with the callback, so if progressDialog is null or
            // dismiss throws, the callback is skipped.
            this.owner.progressDialog.dismiss();
            switch (msg.what) {
                case 0:
                    logger = FileOperationTask.log;
                    this.owner.callback.onOpened(this.owner.success);
                    break;
                case 1:
                    logger = FileOperationTask.log;
                    this.owner.callback.onCreated(this.owner.failed);
                    break;
                case 2:
                    logger = FileOperationTask.log;
                    this.owner.callback.onEdited(this.owner.editSucceeded);
                    break;
                case 3:
                    logger = FileOperationTask.log;
                    this.owner.callback.onError(this.owner.error, this.owner.errorDetail);
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            logger = FileOperationTask.log;
            LogLevel errLevel = LogLevel.ERR;
        }
        Logger exitLogger = FileOperationTask.log;
    }
}
