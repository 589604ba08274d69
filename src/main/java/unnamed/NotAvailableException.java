package unnamed;

import com.primx.wabiz.trial.R;

/**
 * Represents the not available error.
 */
public final class NotAvailableException extends TrialException {
    public NotAvailableException() {
        super("NotAvailable", R.string.IDS_PXEXC_NOT_AVAILABLE);
    }
}
