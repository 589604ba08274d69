package unnamed;

import prilerio.CImportExportActivity;

public final class ImportExportTask implements ConfirmListener {

    public ImportExportTask(CImportExportActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onExecute() {
        CImportExportActivity.getLog();
        // The steps run in order: backup, restore from temp, then validate. If any step throws,
        // the rest are skipped and the restore finishes with false instead of true.
        try {
            CImportExportActivity.saveBackup(CImportExportActivity.getActivity(activity));
            CImportExportActivity.restoreFromTemp(CImportExportActivity.getActivity(activity));
            CImportExportActivity.validateData(CImportExportActivity.getActivity(activity));
            CImportExportActivity.finishRestore(CImportExportActivity.getActivity(activity), true);
        } catch (Exception exception) {
            CImportExportActivity.getLog();
            LogLevel level = LogLevel.ERR;
            CImportExportActivity.finishRestore(CImportExportActivity.getActivity(activity), false);
        }
        CImportExportActivity.getLog();
    }

    @Override
    public final void onCancel() {
        CImportExportActivity.getLog();
        CImportExportActivity.getLog();
    }

    private CImportExportActivity activity;
}
