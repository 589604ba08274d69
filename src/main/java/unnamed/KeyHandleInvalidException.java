package unnamed;

import com.primx.wabiz.trial.R;

/**
 * Represents the key handle invalid error.
 */
public final class KeyHandleInvalidException extends TrialException {
    public KeyHandleInvalidException() {
        super("KeyHandleInvalid", R.string.IDS_PXEXC_KEY_HANDLE_INVALID);
    }
}
