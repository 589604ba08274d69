package unnamed;

import com.primx.wabiz.trial.R;

/**
 * Represents the not exported error.
 */
public final class NotExportedException extends TrialException {
    public NotExportedException() {
        super("NotExported", R.string.IDS_PXEXC_NOT_EXPORTED);
    }
}
