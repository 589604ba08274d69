package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.primx.wabiz.trial.R;

/**
 * Flat list of two sections whose positions follow from presetCount. With 2 presets and 3
 * channels: 0 presets header, 1-2 presets, 3 add preset, 4 channels header, 5-7 channels, 8 add
 * channel.
 */
final class EncryptListAdapter extends BaseAdapter {
    // the dialog owning the list
    //
    private EncryptTargetDialog owner;

    // Internal data management
    //
    private ArrayList rows;
    /**
     * Number of presets in rows; the channels header sits at presetCount + 2.
     */
    private int presetCount;


    // Creates a new instance of the list adapter.
    //
    // @param outer the parent instance.
    //
    public EncryptListAdapter(final EncryptTargetDialog outer,
        final List channels, final List presets) {
        super();

        try {
            this.owner = outer;

            setItems(channels, presets);
        }
        catch (Exception ex) {
            // errors are ignored
        }
    }

    // Sets the data items.
    //
    // @param channels the channel credentials.
    // @param presets  the preset definitions.
    //
    public final void setItems(final List channels, final List presets) {
        try {
            // Read before rows is touched, so a null presets list throws and leaves the previous
            // rows unchanged.
            presetCount = presets.size();

            // The same list object is kept and cleared on refresh.
            if (rows == null)
            {
                rows = new ArrayList();
            }
            else
            {
                rows.clear();
            }

            // preset title and presets
            rows.add(new String(owner.context.getString(R.string.IDS_PRESETS)));
            // The order of these adds must match the position checks in isEnabled and getView.
            rows.addAll(presets);
            // preset adding mode
            rows.add(new String(owner.context.getString(R.string.IDS_ADD_PRESET)));

            // channel title and channels
            rows.add(new String(owner.context.getString(R.string.IDS_CHANNELS)));
            rows.addAll(channels);
            // channel adding mode
            rows.add(new String(owner.context.getString(R.string.IDS_ADD_CHANNEL)));
        }
        catch (Exception ex) {
            throw ex;
        }
    }

    @Override
    public final boolean areAllItemsEnabled() {
        // Header rows return false from isEnabled.
        return false;
    }

    @Override
    public final boolean isEnabled(final int position) {
        // Positions 0 and presetCount + 2 are the two section headers.
        boolean ret = true;
        try {
            // headers aren't clickable
            if ((position == 0) || (position == presetCount + 2)) {
                ret = false;
            }
        }
        catch (Exception ex) {
            // errors are ignored
        }

        return ret;
    }

    @Override
    public final int getCount() {
        int ret = 0;
        try {
            ret = rows.size();
        }
        catch (Exception ex) {
            // errors are ignored
        }

        return ret;
    }

    @Override
    public final Object getItem(final int location) {
        Object ret = null;
        try {
            // An out-of-range position is swallowed and returns null.
            ret = rows.get(location);
        }
        catch (Exception ex) {
            // errors are ignored
        }

        return ret;
    }

    @Override
    public final long getItemId(final int position) {
        // use position as identifier
        return position;
    }

    @Override
    public final View getView(final int position,
            final View convertView, final ViewGroup parent) {
        // configures a view for the specified position to create a row
        //  with the corresponding informations
        //
        View     ret = convertView;
        try {
            // this allows us not to inflate the row view unnecessarily
            int viewType = -1;
            // A recycled view is reused only when its tag holds the same row type as the row
            // needed.
            if (convertView != null) {
                viewType = ((RowTag) convertView.getTag()).type;
            }

            // the base row layout
            //
            int layout = R.layout.adding_row;

            // the type of the root row:
            //  0 channel, 1 preset, 2 header, 3 add preset, 4 add channel
            //
            int type;

            // do we have an header ?
            if ((position == 0) || (position == presetCount + 2)) {
                layout = R.layout.list_section_header;
                type = 2;
            }
            // is this a preset ?
            else if (position <= presetCount) {
                // Headers were checked first, so positions 1 to presetCount are presets.
                layout = R.layout.preset_row;
                type = 1;
            }
            // adding mode ?
            else if (position == presetCount + 1) {
                // Types 3 and 4 both keep the adding_row layout but carry different type codes. A
                // row switching between them is inflated again.
                type = 3;
            }
            // adding mode ?
            else if (position == rows.size() - 1) {
                // The last row is checked before the channel case; with no channels it sits at
                // presetCount + 3.
                type = 4;
            }
            // this is a channel !
            else {
                layout = R.layout.channel_row;
                type = 0;
            }

            if (type == 2) {
                if ((convertView == null) || (viewType != type)) {
                    ret = owner.messageHelper.inflateView(layout, owner.context, true);
                }

                SectionHeaderHolder holder = null;
                try {
                    // A newly inflated view differs from convertView and gets a fresh holder and
                    // tag. A reused view keeps its own.
                    if (ret != convertView) {
                        holder = new SectionHeaderHolder(this);
                        // gets the textview for the row title
                        holder.title = (TextView) ret.findViewById(R.id.tvSectionHeader);

                        RowTag tag = new RowTag(this);
                        tag.type = type;
                        tag.holder = holder;
                        ret.setTag(tag);
                    }
                    else {
                        holder = (SectionHeaderHolder) ((RowTag) ret.getTag()).holder;
                    }

                    // gets the item corresponding to the position
                    //
                    String info = (String) rows.get(position);

                    // Set the data
                    holder.title.setText(info);
                }
                catch (Exception ex) {
                    // errors are ignored
                }
            }
            else if (type == 1) {
                if ((convertView == null) || (viewType != type)) {
                    ret = owner.messageHelper.inflateView(layout, owner.context, true);
                }

                PresetRowHolder holder = null;
                try {
                    if (ret != convertView) {
                        holder = new PresetRowHolder(this);
                        // gets the textview for the preset title
                        holder.presetName = (TextView) ret.findViewById(R.id.tvPresetName);
                        // gets the textview for the preset description
                        holder.presetDescription = (TextView) ret.findViewById(R.id.tvPresetDescription);

                        RowTag tag = new RowTag(this);
                        tag.type = type;
                        tag.holder = holder;
                        ret.setTag(tag);
                    }
                    else {
                        holder = (PresetRowHolder) ((RowTag) ret.getTag()).holder;
                    }

                    // gets the item corresponding to the position
                    //
                    Preset item = (Preset) rows.get(position);

                    // Set the data
                    holder.presetName.setText(item.getLabel());
                    // The description text comes from the preset store, not from the preset
                    // itself.
                    holder.presetDescription.setText(owner.presetStore.describePreset(item));
                }
                catch (Exception ex) {
                    // errors are ignored
                }
            }
            else if (type == 0) {
                if ((convertView == null) || (viewType != type)) {
                    ret = owner.messageHelper.inflateView(layout, owner.context, true);
                }

                ChannelRowHolder holder = null;
                try {
                    if (ret != convertView) {
                        holder = new ChannelRowHolder(this);
                        // gets the textview for the channel identifier
                        holder.channelId = (TextView) ret.findViewById(R.id.tvChannelID);
                        // gets the textview for the channel label
                        holder.channelLabel = (TextView) ret.findViewById(R.id.tvChannelLabel);

                        RowTag tag = new RowTag(this);
                        tag.type = type;
                        tag.holder = holder;
                        ret.setTag(tag);
                    }
                    else {
                        holder = (ChannelRowHolder) ((RowTag) ret.getTag()).holder;
                    }

                    // gets the item corresponding to the position
                    //
                    Credential item = (Credential) rows.get(position);

                    // Set the data
                    //
                    String shortId = item.getShortLabel();

                    holder.channelId.setText(shortId);
                    holder.channelLabel.setText(item.getLabel());
                }
                catch (Exception ex) {
                    // errors are ignored
                }
            }
            else if ((type == 4) ||
                (type == 3)) {
                if ((convertView == null) || (viewType != type)) {
                    ret = owner.messageHelper.inflateView(layout, owner.context, true);
                }

                AddRowHolder holder = null;
                try {
                    if (ret != convertView) {
                        holder = new AddRowHolder(this);
                        // gets the textview for the row label
                        holder.label = (TextView) ret.findViewById(R.id.tvAddRow);

                        RowTag tag = new RowTag(this);
                        tag.type = type;
                        tag.holder = holder;
                        ret.setTag(tag);
                    }
                    else {
                        holder = (AddRowHolder) ((RowTag) ret.getTag()).holder;
                    }

                    // gets the item corresponding to the position
                    //
                    String info = (String) rows.get(position);

                    // Set the data
                    holder.label.setText(info);
                }
                catch (Exception ex) {
                    // errors are ignored
                }
            }

        }
        catch (Exception ex) {
            // errors are ignored
        }

        // After a failure, the returned view may be convertView unchanged or a view left without
        // data.
        return ret;
    }
}
