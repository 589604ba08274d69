package unnamed;

/**
 * readAt and close declare NotInitializedException, while open declares InvalidArgumentException and
 * AlreadyExistsException.
 */
public interface EntryTypeStore {
	EntryType readAt(int offset) throws KeyHandleInvalidException, NotInitializedException;
	void open() throws InvalidArgumentException, AlreadyExistsException;
	void close() throws NotInitializedException;
}
