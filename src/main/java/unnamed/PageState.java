package unnamed;

import torratix.CFirstRunTutorialActivity;

public final class PageState {

    public int pageIndex;


    public int pageCount;


    public int lastPage;

    private PageState(CFirstRunTutorialActivity activity) {
    }

    /**
     * The byte argument is ignored and only selects this public constructor.
     */
    public PageState(CFirstRunTutorialActivity activity, byte b) {
        this(activity);
    }

}
