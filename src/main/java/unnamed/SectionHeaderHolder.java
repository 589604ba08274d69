package unnamed;

import android.widget.TextView;

// Holds one section title for a view row.
//
final class SectionHeaderHolder extends RowViewHolder
{
    // the section title
    //
    public TextView title;


    /**
     * title shows the header string stored in the adapter's rows.
     */
    SectionHeaderHolder(final EncryptListAdapter enclosingScope)
    {
        super(enclosingScope);
    }
}
