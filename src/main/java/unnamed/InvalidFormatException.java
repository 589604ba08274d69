/*
 * Invalid format error, thrown for example by ByteUtils.decode when the base64 text is malformed.
 */
package unnamed;

import com.primx.wabiz.trial.R;

/**
 * Represents the invalid format error.
 */
public final class InvalidFormatException extends TrialException {
    public InvalidFormatException() {
        super("InvalidFormat", R.string.IDS_PXEXC_INVALID_FORMAT);
    }
}
