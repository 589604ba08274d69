package unnamed;

/**
 * setProvider may reject its argument; getEntry and reset may throw NotInitializedException.
 */
public interface FieldTypeSource {
	FieldType getEntry(int index) throws NotAvailableException, NotInitializedException;
	void reset() throws NotInitializedException;
	void setProvider(IndexedStrings provider) throws InvalidArgumentException;
}
