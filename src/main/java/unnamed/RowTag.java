package unnamed;

// this allows us to know which view holder we're actually using
//  and which type of row our convert view is
//
public final class RowTag
{
    /**
     * Holds the adapter's codes 0 to 4 and decides which holder subclass is stored.
     */
    public int type;
    RowViewHolder holder;

    /**
     * The adapter argument is not kept.
     */
    public RowTag(EncryptListAdapter adapter)
    {
    }
}
