/*
 * Click handler for a preset screen: each click asks CPresetActivity to add an empty info entry to
 * the activity given to the constructor. Logger entry and exit calls surround the call.
 */
package unnamed;

import android.view.View;

import jalbetix.CPresetActivity;

public final class PresetAddInfoClickListener implements View.OnClickListener {
    private CPresetActivity activity;

    /**
     * Kept so each click can resolve the activity through CPresetActivity.getActivity.
     */
    public PresetAddInfoClickListener(CPresetActivity a) {
        activity = a;
    }

    @Override
    public final void onClick(View v) {
        Logger l = CPresetActivity.getLog();
        l.entry(v);

        try {
            // A failure is logged and swallowed, so the click handler never throws.
            CPresetActivity.addEmptyInfo(CPresetActivity.getActivity(activity));
        } catch (Exception e) {
            l.catching(LogLevel.ERR, e);
        }
        l.exit();
    }
}
