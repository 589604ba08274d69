package unnamed;

import android.widget.TextView;

// Holds one channel identifier text for a view row,
//  as well as the channel label.
//
final class ChannelRowHolder extends RowViewHolder
{
    // the channel identifier
    //
    public TextView channelId;

    // the channel label
    //
    public TextView channelLabel;


    /**
     * channelId shows the credential's short label, not a numeric id.
     */
    ChannelRowHolder(final EncryptListAdapter enclosingScope)
    {
        super(enclosingScope);
    }
}
