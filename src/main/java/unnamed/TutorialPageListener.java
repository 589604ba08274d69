/*
 * Keeps a first-run tutorial's arrows, close button and page number in step with the pager's
 * current page, and records when the last page has been reached.
 */
package unnamed;

import com.github.ysamlan.horizontalpager.HorizontalPager;

import torratix.CFirstRunTutorialActivity;

public class TutorialPageListener implements HorizontalPager.OnScreenSwitchListener {
	public final CFirstRunTutorialActivity activity;

	public TutorialPageListener(CFirstRunTutorialActivity context) {
    this.activity = context;
  }

  @Override
  public void onScreenSwitched(int position) {
    try {
	    CFirstRunTutorialActivity.refreshArrows(CFirstRunTutorialActivity.getContext(activity), position);

	    // With 4 pages only position 3 sets the viewed flag, and once it is set this branch is
	    // skipped; an exception anywhere skips the remaining refreshes.
	    if(!CFirstRunTutorialActivity.isPageViewed(activity) && position == CFirstRunTutorialActivity.getPageCount(activity) - 1) {
		    CFirstRunTutorialActivity.markPageViewed(activity, true);
	    }

	    CFirstRunTutorialActivity.refreshCloseButton(CFirstRunTutorialActivity.getContext(activity));
	    CFirstRunTutorialActivity.refreshPageNumber(CFirstRunTutorialActivity.getContext(activity), position);
    } catch(Exception e) {
      // Errors while updating the page are ignored
    }
  }
}
