package unnamed;

/**
 * Told by the password worker threads when their work is over (busy state ends).
 */
public interface BusyIndicator {
	void hide();
}
