/*
 * Builds the version-mismatch error by passing its name and a string resource id to
 * TrialException.
 */
package unnamed;

import com.primx.wabiz.trial.R;

/**
 * Represents the version mismatch error.
 */
public final class VersionMismatchException extends TrialException {
    public VersionMismatchException() {
        super("VersionMismatch", R.string.IDS_PXEXC_VERSION_MISMATCH);
    }
}
