package unnamed;

import android.widget.ExpandableListView;

import melvalix.CWBZWLTExpListView;

/**
 * A collapsed group is expanded again at once through getEntryList, so groups stay open.
 */
public final class ReexpandOnCollapseListener implements ExpandableListView.OnGroupCollapseListener {
    private CWBZWLTExpListView view;

    public ReexpandOnCollapseListener(CWBZWLTExpListView view) {
        this.view = view;
    }

    @Override
    public final void onGroupCollapse(int groupPosition) {
        CWBZWLTExpListView.getEntryList(this.view).expandGroup(groupPosition);
    }
}
