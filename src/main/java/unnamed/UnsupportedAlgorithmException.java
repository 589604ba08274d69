/*
 * Builds the unsupported-algorithm error by passing its name and a string resource id to
 * TrialException.
 */
package unnamed;

import com.primx.wabiz.trial.R;

/**
 * Represents the unsupported algorithm error.
 */
public final class UnsupportedAlgorithmException extends TrialException {
    public UnsupportedAlgorithmException() {
        super("UnsupportedAlgorithm", R.string.IDS_PXEXC_UNSUPPORTED_ALGORITHM);
    }
}
