/*
 * Click handler that opens the channel dialog through CPresetActivity. Any exception is logged so
 * it does not reach the view.
 */
package unnamed;

import android.view.View;

import jalbetix.CPresetActivity;

public final class PresetLinkClickListener implements View.OnClickListener {

    private CPresetActivity activity;

    public PresetLinkClickListener(CPresetActivity a) {
        activity = a;
    }

    @Override
    public final void onClick(View v) {
        Logger l = CPresetActivity.getLog();
        l.entry(v);

        try {
            CPresetActivity.showChannelDialog(activity);
        } catch (Exception e) {
            l.catching(LogLevel.ERR, e);
        }
        l.exit();
    }
}
