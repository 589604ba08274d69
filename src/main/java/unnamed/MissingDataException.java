package unnamed;

import com.primx.wabiz.trial.R;

/**
 * Represents the missing data error.
 */
public final class MissingDataException extends TrialException {
    public MissingDataException() {
        super("MissingData", R.string.IDS_PXEXC_MISSING_DATA);
    }
}
