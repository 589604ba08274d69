/*
 * Cancel button handler. In create mode it finishes the activity; otherwise it calls applyMode
 * with false. PresetToggleClickListener makes the matching choice with createPreset or
 * applyMode(true).
 */
package unnamed;

import android.view.View;

import jalbetix.CPresetActivity;

public final class PresetCancelClickListener implements View.OnClickListener {

    private CPresetActivity activity;

    public PresetCancelClickListener(CPresetActivity a) {
        activity = a;
    }

    @Override
    public final void onClick(View v) {
        Logger l = CPresetActivity.getLog();
        l.entry(v);
        
        try {
            if (CPresetActivity.isCreateMode(activity)) {
                CPresetActivity.getActivity(activity).finish();
            } else {
                CPresetActivity.applyMode(activity, false);
            }
        } catch (Exception e) {
            l.catching(LogLevel.ERR, e);
        }
        
        l.exit();
    }
}
