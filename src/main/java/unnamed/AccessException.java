/*
 * Access error; TrialException gets the fixed name "Access" and its message resource.
 */
package unnamed;

import com.primx.wabiz.trial.R;

/**
 * Represents the access error.
 */
public final class AccessException extends TrialException {
    public AccessException() {
        super("Access", R.string.IDS_PXEXC_ACCESS);
    }
}
