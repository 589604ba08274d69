/*
 * Insufficient data error; TrialException gets the name "InsufficientData" and its message
 * resource, nothing more.
 */
package unnamed;

import com.primx.wabiz.trial.R;

/**
 * Represents the insufficient data error.
 */
public final class InsufficientDataException extends TrialException {
    public InsufficientDataException() {
        super("InsufficientData", R.string.IDS_PXEXC_INSUFFICIENT_DATA);
    }
}
