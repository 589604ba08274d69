package unnamed;

/**
 * Implemented by whoever handles the cancel, confirm and reset outcomes.
 */
public interface DestinationCallback {
	void cancel();
	void confirm();
	void reset();
}
