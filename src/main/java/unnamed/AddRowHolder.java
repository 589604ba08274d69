package unnamed;

import android.widget.TextView;

// Holds the label of an adding row (new preset or new channel).
//
final class AddRowHolder extends RowViewHolder
{
    // the row label
    //
    public TextView label;


    /**
     * One holder type serves both add-preset and add-channel rows.
     */
    AddRowHolder(final EncryptListAdapter enclosingScope)
    {
        super(enclosingScope);
    }
}
