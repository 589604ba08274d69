/*
 * Runs open, create and edit operations on background threads while a progress dialog is shown
 * that the user cannot cancel. Each public operation stores its inputs in package fields, shows
 * the dialog and starts one of three Runnables. The Runnable writes its outcome into fields and
 * posts a message to TaskResultHandler, which dismisses the dialog and calls the callback. All
 * three operations share these fields, so one must report before the next starts.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

public final class FileOperationTask {
    static final Logger log = LoggerFactory.getInstance();
    FileOperationCallback callback = null;
    private Context context = null;
    ProgressDialog progressDialog = null;
    private OldKeySource source = null;
    String code = null;
    AccessManager accessManager = null;
    boolean success = false;
    String newName = null;
    boolean failed = false;
    String oldKey = null;
    String newKey = null;
    boolean editSucceeded = false;
    Exception error = null;
    String errorDetail = null;
    /**
     * TaskResultHandler calls the no-argument Handler constructor, which binds it to the Looper of
     * the thread building this task. Construction must therefore happen on a Looper thread.
     */
    Handler handler = new TaskResultHandler(this);
    private Runnable openRunnable = new OpenFileRunnable(this);
    private Runnable createRunnable = new CreateFileRunnable(this);
    private Runnable editRunnable = new EditFileRunnable(this);

    /**
     * callback and source may be null, as PasswordOperationTask passes them. Then only
     * showProgress and dismissProgress are usable, since the result handler reads callback and
     * editFile reads source.
     */
    public FileOperationTask(FileOperationCallback callback, OldKeySource source, Context context) {
        try {
            Logger logger = log;
            this.callback = callback;
            this.source = source;
            this.context = context;
        } catch (Exception ex) {
            Logger logger = log;
            LogLevel errLevel = LogLevel.ERR;
        }
    }

    private void showProgressDialog(int resId) {
        Logger logger = log;
        Object[] args = {resId};
        try {
            // The title is null, the dialog is indeterminate and cancelable is false, so it stays
            // until dismiss is called.
            this.progressDialog = ProgressDialog.show(this.context, null, this.context.getString(resId), true, false);
        } catch (Exception ex) {
            Logger errorLogger = log;
            LogLevel errLevel = LogLevel.ERR;
            throw ex;
        }
        Logger exitLogger = log;
    }

    public final void dismissProgress() {
        Logger logger = log;
        try {
            // Requires that a dialog was shown before. Otherwise progressDialog is still null.
            this.progressDialog.dismiss();
        } catch (Exception ex) {
            Logger errorLogger = log;
            LogLevel errLevel = LogLevel.ERR;
            throw ex;
        }
        Logger exitLogger = log;
    }

    public final void showProgress(int resId) {
        Logger logger = log;
        Object[] args = {resId};
        try {
            showProgressDialog(resId);
        } catch (Exception ex) {
            Logger errorLogger = log;
            LogLevel errLevel = LogLevel.ERR;
            throw ex;
        }
        Logger exitLogger = log;
    }

    public final void openFile(AccessManager accessManager, String code) {
        Logger logger = log;
        Object[] args = {accessManager};
        try {
            this.code = code;
            this.accessManager = accessManager;
            showProgressDialog(com.primx.wabiz.trial.R.string.IDS_WAIT_OPEN_UA);
            // Each call creates a new Thread, but the same Runnable instance is reused.
            new Thread(this.openRunnable).start();
        } catch (Exception ex) {
            Logger errorLogger = log;
            LogLevel errLevel = LogLevel.ERR;
            throw ex;
        }
        Logger exitLogger = log;
    }

    public final void createFile(String name) {
        Logger logger = log;
        try {
            this.newName = name;
            showProgressDialog(com.primx.wabiz.trial.R.string.IDS_WAIT_CREATE_UA);
            new Thread(this.createRunnable).start();
        } catch (Exception ex) {
            Logger errorLogger = log;
            LogLevel errLevel = LogLevel.ERR;
            throw ex;
        }
        Logger exitLogger = log;
    }

    public final void editFile(String newKey) {
        Logger logger = log;
        try {
            // oldKey is read from source at call time, so source must be non-null to edit.
            this.oldKey = this.source.getOldKey();
            this.newKey = newKey;
            showProgressDialog(com.primx.wabiz.trial.R.string.IDS_WAIT_EDIT_UA);
            new Thread(this.editRunnable).start();
        } catch (Exception ex) {
            Logger errorLogger = log;
            LogLevel errLevel = LogLevel.ERR;
            throw ex;
        }
        Logger exitLogger = log;
    }
}
