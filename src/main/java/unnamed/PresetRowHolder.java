package unnamed;

import android.widget.TextView;

// Holds one preset name and description for a view row.
//
final class PresetRowHolder extends RowViewHolder
{
    // the preset name
    //
    public TextView presetName;

    // the preset description
    //
    public TextView presetDescription;


    /**
     * presetDescription is filled from describePreset on the preset store.
     */
    PresetRowHolder(final EncryptListAdapter enclosingScope)
    {
        super(enclosingScope);
    }
}
