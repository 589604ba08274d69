package unnamed;

/**
 * Thrown when an operation goes past the limits of the trial edition.
 */
public final class ChannelNotFoundException extends TrialException {
    public ChannelNotFoundException() {
        super();
    }
}
