/*
 * Builds the password-unchanged error by passing its name and a string resource id to
 * TrialException.
 */
package unnamed;

import com.primx.wabiz.trial.R;

/**
 * Represents the password unchanged error.
 */
public final class PasswordUnchangedException extends TrialException {
    public PasswordUnchangedException() {
        super("PasswordUnchanged", R.string.IDS_PXEXC_PASSWORD_UNCHANGED);
    }
}
