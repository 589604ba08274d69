/*
 * Handles the tutorial's back click by reading the pager's current page and asking the same pager
 * to show the page before it, passing true as the second argument.
 */
package unnamed;

import android.view.View;

import torratix.CFirstRunTutorialActivity;

/**
 * Moves to the previous tutorial screen (getCurrentPage() - 1).
 */
public final class TutorialPreviousListener implements View.OnClickListener {
    // the tutorial activity
    //
    private CFirstRunTutorialActivity activity;


    public TutorialPreviousListener(final CFirstRunTutorialActivity parent) {
        activity = parent;
    }

    @Override
    public final void onClick(final View v) {
        CFirstRunTutorialActivity.getLog();

        try {
            // Both calls go through getPager, so the page is read and set on the same pager; from
            // page 3 this requests page 2.
            CFirstRunTutorialActivity.getPager(activity).setCurrentScreen(
                CFirstRunTutorialActivity.getPager(activity).getCurrentPage() - 1, true);
        }
        catch (final Exception ex) {
            // Any failure during the page change is caught here, so it does not leave the click
            // handler.
            CFirstRunTutorialActivity.getLog();
        }
        CFirstRunTutorialActivity.getLog();
    }
}
