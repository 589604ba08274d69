/*
 * Holds the title, description and image resource ids of one tutorial page; neither constructor
 * uses its arguments.
 */
package unnamed;

import torratix.CFirstRunTutorialActivity;

public final class PageState {

    public int titleRes;


    public int descriptionRes;


    public int imageRes;

    private PageState(CFirstRunTutorialActivity activity) {
    }

    public PageState(CFirstRunTutorialActivity activity, byte b) {
        this(activity);
    }

}
