/*
 * Advances the first-run tutorial pager by one screen when its next button is clicked, computing
 * the target from the pager's current page.
 */
package unnamed;

import android.view.View;

import torratix.CFirstRunTutorialActivity;

public final class TutorialNextClickListener implements View.OnClickListener {

    public TutorialNextClickListener(CFirstRunTutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        CFirstRunTutorialActivity.getLog();
        Object args[] = new Object[1];
        args[0] = v;
        // The pager is fetched twice, once to read the current page and once to set the next one.
        // An exception from either call is caught and not rethrown.
        try {
            // Move the pager one screen forward
            CFirstRunTutorialActivity.getPager(activity).setCurrentScreen(CFirstRunTutorialActivity.getPager(activity).getCurrentPage() + 1, true);
        } catch (Exception exception) {
            CFirstRunTutorialActivity.getLog();
            LogLevel level = LogLevel.ERR;
        }
        CFirstRunTutorialActivity.getLog();
    }

    private CFirstRunTutorialActivity activity;
}
