package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.primx.wabiz.trial.R;

/**
 * Dispatches a tap on a target row by the row type that EncryptListAdapter.getView stored in the
 * view's tag.
 */
final class EncryptItemClickListener implements AdapterView.OnItemClickListener {
    // the dialog owning the list
    //
    private EncryptTargetDialog outer;


    // Creates a new instance of the item click listener.
    //
    // @param enclosing the outer class.
    //
    EncryptItemClickListener(final EncryptTargetDialog enclosing) {
        this.outer = enclosing;
    }


    @Override
    public final void onItemClick(
        final AdapterView<?> parent,
        final View view, final int position, final long id) {
        try {
            // Type codes are 0 channel, 1 preset, 2 header, 3 add preset and 4 add channel.
            RowTag tag = (RowTag) view.getTag();
            switch (tag.type)
            {
            // section header
            //
            case 2:
                // nothing to do
                break;

            // preset
            //
            case 1:
                Preset item = (Preset) outer.adapter.getItem(position);
                // A preset carries its own recipients and channel, so encryption starts at once.
                // Any other destination type does nothing.
                if (item.getDestinationType() == DestinationType.SMS) {
                    outer.self.startEncrypt(
                        item.getPhoneNumbers(),
                        item.getChannelId(), 0);
                }
                else if (item.getDestinationType() == DestinationType.MAIL) {
                    outer.self.startEncrypt(
                        item.getMailAddresses(),
                        item.getChannelId(), 1);
                }
                else if (item.getDestinationType() == DestinationType.CLIPBOARD) {
                    outer.self.startEncrypt(
                        null, item.getChannelId(), 2);
                }
                break;

            case 0:
                // selects a channel
                //
                Credential info = (Credential) outer.adapter.getItem(position);
                // Stored first, because the choice callbacks (onSms, onMail, onClipboard) encrypt for
                // selectedChannelId.
                outer.selectedChannelId = info.getId();
                // - now we have to know whether the user wants to send it via
                //   SMS, mail or clipboard
                outer.presetStore.showSelection(outer.context, null, outer.self);
                break;

            // The chosen preset type goes to PresetTypeListener, which opens the preset screen.
            case 3:
                // let's pick the preset type
                outer.presetStore.showSelection(
                    outer.context,
                    outer.context.getString(
                        R.string.IDS_PROMPT_SELECTION_PRESET_TYPE),
                    outer.presetTypeListener);
                break;

            case 4:
                outer.self.openChannels();
                break;

            default:
                break;
            }
        }
        catch (Exception ex) {
            // Any failure, including a row view without a RowTag, is shown to the user.
            outer.messageHelper.showException(outer.context, ex);
        }
    }
}
