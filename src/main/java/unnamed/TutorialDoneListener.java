/*
 * Handles the tutorial's finish click: it writes false for the HELP_USER_ACCESS setting, then
 * finishes the activity that getContext returns for the tutorial activity, so a later run can tell
 * the tutorial was completed.
 */
package unnamed;

import android.view.View;

import torratix.CFirstRunTutorialActivity;

public final class TutorialDoneListener implements View.OnClickListener {
    // the tutorial activity
    //
    private CFirstRunTutorialActivity activity;


    public TutorialDoneListener(final CFirstRunTutorialActivity parent) {
        activity = parent;
    }

    @Override
    public final void onClick(final View v) {
        CFirstRunTutorialActivity.getLog();

        try {
            // stores the setting and closes the tutorial
            //
            DialogHelper.getInstance().getSettings().setBoolean(
                SettingKey.HELP_USER_ACCESS, false);

            // Runs only after the setting is stored; if setBoolean throws, the catch skips this
            // call and the tutorial stays open.
            CFirstRunTutorialActivity.getContext(activity).finish();
        }
        catch (final Exception ex) {
            CFirstRunTutorialActivity.getLog();
        }
        CFirstRunTutorialActivity.getLog();
    }
}
