/*
 * Child-click handler that finds the tapped WalletEntry in the name-sorted children, stores its id
 * as the selection, then opens it.
 */
package unnamed;

import android.view.View;
import android.widget.ExpandableListView;

import java.util.ArrayList;

import melvalix.CWBZWLTExpListView;

/**
 * Opens the entry clicked in the list sorted by name.
 */
public final class EntryChildClickListener implements ExpandableListView.OnChildClickListener {
    private CWBZWLTExpListView view;

    public EntryChildClickListener(CWBZWLTExpListView view) {
        this.view = view;
    }

    @Override
    public final boolean onChildClick(ExpandableListView parent, View clickedView, int groupPosition, int childPosition, long id) {
        try {
            // nameChildren holds one list per group: group 1, child 2 is the third entry of the
            // second list.
            CWBZWLTExpListView.setSelectedEntryId(this.view, ((WalletEntry) ((ArrayList) CWBZWLTExpListView.nameChildren.get(groupPosition)).get(childPosition)).getId());
            CWBZWLTExpListView.openSelectedEntryOf(this.view);
        } catch (Exception exception) {
            CWBZWLTExpListView.getLogger().error(exception);
        }
        // Any failure is only logged, and false leaves the click unhandled for the list.
        return false;
    }
}
