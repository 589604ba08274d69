package unnamed;

import com.primx.wabiz.trial.R;

/**
 * code holds a string resource id; the default constructor uses PreversionExpired.
 */
public class TrialException extends Exception {
    public int code = 0;
    public TrialException() {
        this ( "PreversionExpired", R.string.IDS_PXEXC_PREVERSION_EXPIRED );
    }
    public TrialException( String name, int resId ) {
        super ( name );
        this.code = resId;
    }
}
