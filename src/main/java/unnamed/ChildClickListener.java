/*
 * Handles a tap on a child row of the expandable list. The tapped WalletEntry's id becomes the
 * view's selected entry, and then that entry is opened. Any failure is logged, not thrown.
 */
package unnamed;

import android.view.View;
import android.widget.ExpandableListView;

import java.util.ArrayList;

import melvalix.CWBZWLTExpListView;

public final class ChildClickListener implements ExpandableListView.OnChildClickListener {
    private CWBZWLTExpListView view;

    public ChildClickListener(CWBZWLTExpListView view) {
        this.view = view;
    }

    @Override
    public final boolean onChildClick(ExpandableListView parent, View clickedView, int groupPosition, int childPosition, long id) {
        try {
            // The lookup goes through the static categoryChildren, which must hold one ArrayList
            // of WalletEntry at each group position.
            CWBZWLTExpListView.setSelectedEntryId(this.view, ((WalletEntry) ((ArrayList) CWBZWLTExpListView.categoryChildren.get(groupPosition)).get(childPosition)).getId());
            CWBZWLTExpListView.openSelectedEntryOf(this.view);
        } catch (Exception exception) {
            LogLevel errLevel = LogLevel.ERR;
            CWBZWLTExpListView.getLogger().catching(errLevel, exception);
        }
        // Returning false tells the list view the click was not consumed here.
        return false;
    }
}
