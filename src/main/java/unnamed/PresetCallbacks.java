/*
 * Confirm-dialog callbacks for a preset. Confirming deletes the preset through CPresetActivity,
 * and declining only logs. In both methods any exception is logged and the exit is traced.
 */
package unnamed;

import jalbetix.CPresetActivity;

public final class PresetCallbacks implements ConfirmListener {

    private CPresetActivity activity;

    public PresetCallbacks(CPresetActivity a) {
        activity = a;
    }

    @Override
    public final void onConfirmed() {
        Logger l = CPresetActivity.getLog();
        try {
            l.debug();
            CPresetActivity.deletePreset(activity);
        } catch (Exception e) {
            l.catching(LogLevel.ERR, e);
        }
        l.exit();
    }

    @Override
    public final void onDeclined() {
        Logger l = CPresetActivity.getLog();
        try {
            l.debug();
        } catch (Exception e) {
            l.catching(LogLevel.ERR, e);
        }
        l.exit();
    }
}
