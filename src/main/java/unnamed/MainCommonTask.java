package unnamed;

import drasavel.MainCommonActivity;

public final class MainCommonTask implements ConfirmListener {

    public MainCommonTask(MainCommonActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onExecute() {
        MainCommonActivity.getLog();
        try {
            // Confirming closes the activity through the dialog path with true. Exceptions are
            // swallowed, so this callback never throws.
            MainCommonActivity.closeFromDialog(MainCommonActivity.getActivity(activity), true);
        } catch (Exception exception) {
            MainCommonActivity.getLog();
            LogLevel level = LogLevel.ERR;
        }
        MainCommonActivity.getLog();
    }

    @Override
    public final void onCancel() {
        MainCommonActivity.getLog();
        MainCommonActivity.getLog();
    }

    private MainCommonActivity activity;
}
