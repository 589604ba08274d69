package unnamed;

import com.primx.wabiz.trial.R;

/**
 * Represents the no user access error.
 */
public final class NoUserAccessException extends TrialException {
    public NoUserAccessException() {
        super("NoUserAccess", R.string.IDS_PXEXC_NO_USER_ACCESS);
    }
}
