package unnamed;

import com.primx.wabiz.trial.R;

/**
 * messageId holds a string resource id; the default constructor uses PreversionExpired.
 */
public class TrialException extends Exception {
    public int messageId = 0;
    public TrialException() {
        this ( "PreversionExpired", R.string.IDS_PXEXC_PREVERSION_EXPIRED );
    }
    public TrialException( String name, int resId ) {
        super ( name );
        this.messageId = resId;
    }
}
