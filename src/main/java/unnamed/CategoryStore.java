package unnamed;

public interface CategoryStore {

    int getCount() throws NotInitializedException;

    /**
     * Unlike getItemAt, this declares KeyHandleInvalidException for an unknown value.
     */
    ValueItem getItem(int value) throws KeyHandleInvalidException,
            NotInitializedException;

    /**
     * Declared to fail on duplicate or invalid input.
     */
    void loadItems(IndexedStrings stringList) throws InvalidArgumentException,
            AlreadyExistsException;

    ValueItem getItemAt(int value) throws NotInitializedException;

    void clear() throws NotInitializedException;
}
