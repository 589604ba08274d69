package unnamed;

import com.primx.wabiz.trial.R;

/**
 * Represents the not encrypted error.
 */
public final class NotEncryptedException extends TrialException {
    public NotEncryptedException() {
        super("NotEncrypted", R.string.IDS_PXEXC_NOT_ENCRYPTED);
    }
}
