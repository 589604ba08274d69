/*
 * Re-evaluates the save button on every text change. The before and after hooks do nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import jalbetix.CPresetActivity;

public final class PresetTextWatcher implements TextWatcher {
    private CPresetActivity activity;

    public PresetTextWatcher(CPresetActivity c) {
        activity = c;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
            int count) {
        Logger l = CPresetActivity.getLog();
        try {
            // This runs on each change, so the button follows the field as the user types. An
            // exception is logged, and the next change calls the update again.
            CPresetActivity.updateSaveButton(CPresetActivity.getActivity(activity));
        } catch (Exception e) {
            l.catching(LogLevel.ERR, e);
        }    
        l.debug();
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, 
            int after) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}
