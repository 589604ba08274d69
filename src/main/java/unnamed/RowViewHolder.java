package unnamed;

// Base class of the row view holders -
//  see ChannelRowHolder, AddRowHolder, SectionHeaderHolder, PresetRowHolder
//
class RowViewHolder
{
    /**
     * The adapter argument is not stored; subclasses end up in RowTag.holder.
     */
    RowViewHolder(final EncryptListAdapter outerScope)
    {
    }
}
