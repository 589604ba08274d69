/*
 * Closes the main activity when the user confirms an exit prompt, by calling the static
 * closeFromDialog helper with true; declining leaves the activity open.
 */
package unnamed;

import drasavel.MainCommonActivity;

public final class ExitConfirmListener implements ConfirmListener {

    public ExitConfirmListener(MainCommonActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirmed() {
        MainCommonActivity.getLogger();
        try {
            // Any exception from closing is caught here, so the dialog that calls onConfirmed
            // never receives it.
            MainCommonActivity.closeFromDialog(MainCommonActivity.getActivity(activity), true);
        } catch (Exception exception) {
            MainCommonActivity.getLogger();
            LogLevel level = LogLevel.ERR;
        }
        MainCommonActivity.getLogger();
    }

    @Override
    public final void onDeclined() {
        MainCommonActivity.getLogger();
        MainCommonActivity.getLogger();
    }

    private MainCommonActivity activity;
}
