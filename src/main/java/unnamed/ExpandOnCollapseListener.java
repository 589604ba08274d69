/*
 * Keeps every group of the view's category list open: a group that collapses is expanded again at
 * once at the same position.
 */
package unnamed;

import android.widget.ExpandableListView;

import melvalix.CWBZWLTExpListView;

public final class ExpandOnCollapseListener implements ExpandableListView.OnGroupCollapseListener {
    private CWBZWLTExpListView view;

    public ExpandOnCollapseListener(CWBZWLTExpListView view) {
        this.view = view;
    }

    @Override
    public final void onGroupCollapse(int groupPosition) {
        CWBZWLTExpListView.getCategoryList(this.view).expandGroup(groupPosition);
    }
}
