/*
 * Names itself AlreadyExists and passes its string resource id to TrialException, which keeps it
 * as messageId.
 */
package unnamed;

import com.primx.wabiz.trial.R;

public final class AlreadyExistsException extends TrialException {
    public AlreadyExistsException() {
        super ( "AlreadyExists", R.string.IDS_PXEXC_ALREADY_EXISTS );
    }
}
