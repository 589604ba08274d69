package unnamed;

/**
 * setProvider may reject its argument; getFieldType and reset may throw NotInitializedException.
 */
public interface FieldTypeSource {
	FieldType getFieldType(int id) throws NotAvailableException, NotInitializedException;
	void reset() throws NotInitializedException;
	void setProvider(IndexedStrings provider) throws InvalidArgumentException;
}
