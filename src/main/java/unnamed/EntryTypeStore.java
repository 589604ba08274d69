package unnamed;

/**
 * getEntryType and close declare NotInitializedException, while open declares InvalidArgumentException and
 * AlreadyExistsException.
 */
public interface EntryTypeStore {
	EntryType getEntryType(int id) throws KeyHandleInvalidException, NotInitializedException;
	void open() throws InvalidArgumentException, AlreadyExistsException;
	void close() throws NotInitializedException;
}
