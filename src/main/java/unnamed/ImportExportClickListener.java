/*
 * Handles the import/export screen's button by branching on the activity's current mode. Mode 100
 * asks the unlocker for an unlock with argument 0, 101 shows the import confirmation, and 102
 * finishes the activity; any other mode does nothing.
 */
package unnamed;

import android.view.View;

import prilerio.CImportExportActivity;

public final class ImportExportClickListener implements View.OnClickListener {

    public ImportExportClickListener(CImportExportActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        CImportExportActivity.getLogger();
        Object args[] = new Object[1];
        args[0] = v;
        try {
            if (CImportExportActivity.getMode(activity) == 100) {
                CImportExportActivity.getUnlocker(activity).requestUnlock(0);
            } else if (CImportExportActivity.getMode(activity) == 101) {
                CImportExportActivity.showImportConfirm(CImportExportActivity.getSelf(activity));
            } else if (CImportExportActivity.getMode(activity) == 102)
                activity.finish();
        } catch (Exception exception) {
            CImportExportActivity.getLogger();
            LogLevel level = LogLevel.ERR;
            // An error from any branch is not rethrown; it is shown to the user as a dialog built
            // from the activity's application context.
            DialogHelper dialogHelper = DialogHelper.getInstance();
            dialogHelper.showException(CImportExportActivity.getAppContext(activity), exception);
        }
        CImportExportActivity.getLogger();
    }

    private CImportExportActivity activity;
}
