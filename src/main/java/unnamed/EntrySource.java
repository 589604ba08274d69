package unnamed;

/**
 * setProvider may reject its argument; getEntry and reset may throw StateException.
 */
public interface EntrySource {
	EntryState getEntry(int index) throws AccessException2, StateException;
	void reset() throws StateException;
	void setProvider(IndexedStrings provider) throws InvalidArgumentException;
}
