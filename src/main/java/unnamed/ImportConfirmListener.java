/*
 * Runs a restore sequence when the user confirms an import prompt: saveBackup, restoreFromTemp and
 * validateData in that order, then finishRestore with true. If any step throws, the remaining
 * steps are skipped and finishRestore is called with false instead, so finishRestore runs once on
 * either path.
 */
package unnamed;

import prilerio.CImportExportActivity;

public final class ImportConfirmListener implements ConfirmListener {

    public ImportConfirmListener(CImportExportActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirmed() {
        CImportExportActivity.getLogger();
        try {
            CImportExportActivity.saveBackup(CImportExportActivity.getSelf(activity));
            CImportExportActivity.restoreFromTemp(CImportExportActivity.getSelf(activity));
            CImportExportActivity.validateData(CImportExportActivity.getSelf(activity));
            CImportExportActivity.finishRestore(CImportExportActivity.getSelf(activity), true);
        } catch (Exception exception) {
            CImportExportActivity.getLogger();
            LogLevel level = LogLevel.ERR;
            // This call sits outside any try, so an exception thrown here leaves onConfirmed.
            CImportExportActivity.finishRestore(CImportExportActivity.getSelf(activity), false);
        }
        CImportExportActivity.getLogger();
    }

    @Override
    public final void onDeclined() {
        CImportExportActivity.getLogger();
        CImportExportActivity.getLogger();
    }

    private CImportExportActivity activity;
}
