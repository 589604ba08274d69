package unnamed;

import com.primx.wabiz.trial.R;

/**
 * Represents the invalid size error.
 */
public final class InvalidSizeException extends TrialException {
    public InvalidSizeException() {
        super("InvalidSize", R.string.IDS_PXEXC_INVALID_SIZE);
    }
}
