/*
 * Handles a pick from the channel list. It records the chosen Credential's id, shows the first
 * three characters of its short label, closes the channel dialog and refreshes the save button.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import jalbetix.CPresetActivity;

public final class PresetItemClickListener
    implements AdapterView.OnItemClickListener {

    private CPresetActivity activity;

    public PresetItemClickListener(CPresetActivity a) {
        activity = a;
    }

    @Override
    public final void onItemClick(AdapterView parent, View v, int position, long id) {
        Logger l = CPresetActivity.getLog();
        l.entry(parent, v, position, id);
        
        try {
            Credential ce = (Credential) parent.getItemAtPosition(position);

        CPresetActivity.setChannelId(activity, ce.getId());

        // The label needs at least three characters; for "XYZW" the calls receive "X", "Y" and
        // "Z". A shorter label throws and the exception is logged. In that case the channel id is
        // already set but the dialog stays open.
        String desc = ce.getShortLabel();
        CPresetActivity.showLinkedChannel(CPresetActivity.getActivity(activity),
                desc.substring(0, 1), desc.substring(1, 2), 
                desc.substring(2, 3));
        CPresetActivity.getChannelDialog(activity).dismiss();
        CPresetActivity.updateSaveButton(CPresetActivity.getActivity(activity));
        } catch (Exception e) {
            l.catching(LogLevel.ERR, e);
        }
        l.exit();
    }
}
