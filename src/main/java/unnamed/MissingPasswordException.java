/*
 * Builds the missing-password error by passing its name and a string resource id to
 * TrialException.
 */
package unnamed;

import com.primx.wabiz.trial.R;

/**
 * Represents the missing password error.
 */
public final class MissingPasswordException extends TrialException {
    public MissingPasswordException() {
        super("MissingPassword", R.string.IDS_PXEXC_MISSING_PASSWORD);
    }
}
