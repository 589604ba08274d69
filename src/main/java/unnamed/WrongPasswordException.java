package unnamed;

import com.primx.wabiz.trial.R;

/**
 * Represents an exception in case the password for a credential is invalid.
*/
public final class WrongPasswordException extends TrialException {
    /**
     * Initializes an instance of the object.
     */
    public WrongPasswordException() {
        // Thrown when the salted password digest differs from the one stored in the document
        // entry.
        super("WrongPassword", R.string.IDS_PXEXC_WRONG_PASSWORD);
    }
}
