package unnamed;

/**
 * readAt and close declare StateException, while open declares InvalidArgumentException and
 * AlreadyExistsException.
 */
public interface ReadingSession {
	RecordEntry readAt(int offset) throws EntryLookupException, StateException;
	void open() throws InvalidArgumentException, AlreadyExistsException;
	void close() throws StateException;
}
