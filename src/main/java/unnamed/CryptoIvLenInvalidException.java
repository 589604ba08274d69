/*
 * Names itself CryptoIVLenInvalid and passes its string resource id to TrialException as
 * messageId.
 */
package unnamed;

import com.primx.wabiz.trial.R;

public final class CryptoIvLenInvalidException extends TrialException {
    public CryptoIvLenInvalidException() {
        super ( "CryptoIVLenInvalid", R.string.IDS_PXEXC_CRYPTO_IV_LEN_INVALID );
    }
}
