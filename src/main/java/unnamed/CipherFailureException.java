/*
 * Cipher failure error; TrialException gets the name "CipherFailure" and its message resource,
 * with no further detail.
 */
package unnamed;

import com.primx.wabiz.trial.R;

/**
 * Represents the cipher failure error.
 */
public final class CipherFailureException extends TrialException {
    public CipherFailureException() {
        super("CipherFailure", R.string.IDS_PXEXC_CIPHER_FAILURE);
    }
}
