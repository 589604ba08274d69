/*
 * Names itself ChannelNotSet and passes its string resource id to TrialException as messageId.
 */
package unnamed;

import com.primx.wabiz.trial.R;

public final class ChannelNotSetException extends TrialException {
    public ChannelNotSetException() {
        super( "ChannelNotSet", R.string.IDS_PXEXC_CHANNEL_NOT_SET );
    }
}
