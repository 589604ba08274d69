package unnamed;

import android.view.View;

import torratix.CFirstRunTutorialActivity;

/**
 * Moves to the last tutorial screen (getCount() - 1), not to the following one.
 */
public final class TutorialNextListener implements View.OnClickListener {
    // the tutorial activity
    //
    private CFirstRunTutorialActivity activity;


    public TutorialNextListener(final CFirstRunTutorialActivity parent) {
        activity = parent;
    }

    @Override
    public final void onClick(final View v) {
        CFirstRunTutorialActivity.getLog();

        try {
            // If this throws, the pager stays on the current screen.
            CFirstRunTutorialActivity.getPager(activity).setCurrentScreen(
                CFirstRunTutorialActivity.getPager(activity).getCount() - 1, true);
        }
        catch (final Exception ex) {
            CFirstRunTutorialActivity.getLog();
        }
        CFirstRunTutorialActivity.getLog();
    }
}
