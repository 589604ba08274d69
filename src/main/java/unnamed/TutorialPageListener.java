package unnamed;

import torratix.CFirstRunTutorialActivity;

public class TutorialPageListener {
	public final CFirstRunTutorialActivity activity;

	public TutorialPageListener(CFirstRunTutorialActivity context) {
    this.activity = context;
  }

  public void onPageSelected(int position) {
    try {
	    CFirstRunTutorialActivity.updateArrowsFor(CFirstRunTutorialActivity.getContext(activity), position);

	    // The viewed flag is set once, on first reaching the last page (page count minus one).
	    if(!CFirstRunTutorialActivity.isPageViewed(activity) && position == CFirstRunTutorialActivity.getPageCount(activity) - 1) {
		    CFirstRunTutorialActivity.setPageViewed(activity, true);
	    }

	    // Runs after the viewed flag may have just been set.
	    CFirstRunTutorialActivity.updateCloseButtonFor(CFirstRunTutorialActivity.getContext(activity));
	    CFirstRunTutorialActivity.updatePageNumberFor(CFirstRunTutorialActivity.getContext(activity), position);
    } catch(Exception e) {
      // Errors while updating the page are ignored
    }
  }
}
