package unnamed;

import com.primx.wabiz.trial.R;

/**
 * Represents the buffer too small error.
 */
public final class BufferTooSmallException extends TrialException {
    public BufferTooSmallException() {
        super("BufferTooSmall", R.string.IDS_PXEXC_BUFFER_TOO_SMALL);
    }
}
