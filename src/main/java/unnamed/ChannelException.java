/*
 * Channel error; TrialException gets the fixed name "Channel" and its message resource.
 */
package unnamed;

import com.primx.wabiz.trial.R;

/**
 * Represents the channel error.
 */
public final class ChannelException extends TrialException {
    public ChannelException() {
        super("Channel", R.string.IDS_PXEXC_CHANNEL);
    }
}
