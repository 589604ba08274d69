package unnamed;

import com.primx.wabiz.trial.R;

/**
 * Fixed name and message resource; no further detail is carried.
 */
public final class ChannelNotFoundException2 extends TrialException {
    public ChannelNotFoundException2() {
        super( "ChannelNotFound", R.string.IDS_PXEXC_CHANNEL_NOT_FOUND );
    }
}
