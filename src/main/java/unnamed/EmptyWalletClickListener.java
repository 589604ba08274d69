/*
 * Click handler that starts the entry-creation screen from the wallet list it was given.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import melvalix.CWBZWLTExpListView;
import welbevia.CWBZWLTCreateEntry;

/**
 * Tapping the empty-wallet picture leads on to creating the first entry.
 */
public final class EmptyWalletClickListener implements View.OnClickListener {
    private CWBZWLTExpListView view;

    public EmptyWalletClickListener(CWBZWLTExpListView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View clickedView) {
        // The stored view is resolved to its activity, which serves both as the Intent context and
        // as the starter.
        CWBZWLTExpListView activity = CWBZWLTExpListView.getActivity(this.view);
        activity.startActivity(new Intent(activity, CWBZWLTCreateEntry.class));
    }
}
