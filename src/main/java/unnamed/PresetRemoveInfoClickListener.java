package unnamed;

import android.view.View;

import jalbetix.CPresetActivity;

/**
 * Listener called when a tagged view is clicked. View.getTag() holds the
 * index passed to removeInfo.
 */
public final class PresetRemoveInfoClickListener implements View.OnClickListener {
    private CPresetActivity activity;

    public PresetRemoveInfoClickListener(CPresetActivity a) {
        activity = a;
    }

    @Override
    public final void onClick(View v) {
        Logger l = CPresetActivity.getLog();
        l.entry(v);
        
        try {
            // A tag that is not an Integer throws ClassCastException, which is logged, and nothing
            // is removed.
            CPresetActivity.removeInfo(
                    CPresetActivity.getActivity(activity), (Integer)v.getTag());
        } catch (Exception e) {
            l.catching(LogLevel.ERR, e);
        }
    
        l.exit();
    }
}
