package unnamed;

import com.primx.wabiz.trial.R;

/**
 * Represents the short label reserved error.
 */
public final class ShortLabelReservedException extends TrialException {
    public ShortLabelReservedException() {
        super("ShortLabelReserved", R.string.IDS_PXEXC_SHORT_LABEL_RESERVED);
    }
}
