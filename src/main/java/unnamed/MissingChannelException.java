/*
 * Names itself ChannelNotFound rather than its class name and passes the matching string resource
 * id to TrialException.
 */
package unnamed;

import com.primx.wabiz.trial.R;

public final class MissingChannelException extends TrialException {
    public MissingChannelException() {
        super( "ChannelNotFound", R.string.IDS_PXEXC_CHANNEL_NOT_FOUND );
    }
}
