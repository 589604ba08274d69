/*
 * Crypto provider error; TrialException gets the name "CryptoProvider" and its message resource,
 * with no further detail.
 */
package unnamed;

import com.primx.wabiz.trial.R;

/**
 * Represents the crypto provider error.
 */
public final class CryptoProviderException extends TrialException {
    public CryptoProviderException() {
        super("CryptoProvider", R.string.IDS_PXEXC_CRYPTO_PROVIDER);
    }
}
