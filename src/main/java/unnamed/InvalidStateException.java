package unnamed;

import com.primx.wabiz.trial.R;

/**
 * Represents the invalid state error.
 */
public final class InvalidStateException extends TrialException {
    public InvalidStateException() {
        super("InvalidState", R.string.IDS_PXEXC_INVALID_STATE);
    }
}
