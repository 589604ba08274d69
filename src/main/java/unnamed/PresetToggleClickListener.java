/*
 * Click handler whose action depends on the mode. In create mode it creates the preset; otherwise
 * it calls applyMode with true, the counterpart of the cancel handler's false.
 */
package unnamed;

import android.view.View;

import jalbetix.CPresetActivity;

public final class PresetToggleClickListener implements View.OnClickListener {

    private CPresetActivity activity;

    public PresetToggleClickListener(CPresetActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Logger l = CPresetActivity.getLog();
        l.entry(v);
        
        try {
            if (CPresetActivity.isCreateMode(activity)) {
                CPresetActivity.createPreset(CPresetActivity.getActivity(
                  activity));
            } else {
                CPresetActivity.applyMode(activity, true);
            }
        } catch (Exception e) {
            // The exception is logged and not rethrown, so onClick always returns normally.
            l.catching(LogLevel.ERR, e);
        }
        
        l.exit();
        
    }

}
