/*
 * Builds the not-initialized error by passing its name and a string resource id to TrialException.
 */
package unnamed;

import com.primx.wabiz.trial.R;

/**
 * Represents the not initialized error.
 */
public final class NotInitializedException extends TrialException {
    public NotInitializedException() {
        super("NotInitialized", R.string.IDS_PXEXC_NOT_INITIALIZED);
    }
}
