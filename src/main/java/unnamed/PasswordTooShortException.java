package unnamed;

import com.primx.wabiz.trial.R;

/**
 * Represents the password too short error.
 */
public final class PasswordTooShortException extends TrialException {
    public PasswordTooShortException() {
        super("PasswordTooShort", R.string.IDS_PXEXC_PASSWORD_TOO_SHORT);
    }
}
