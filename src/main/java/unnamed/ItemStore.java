package unnamed;

public interface ItemStore {

    int getCount() throws NotInitializedException;

    /**
     * Unlike getItemAt, this declares UnknownIdException for an unknown value.
     */
    ValueItem getItem(int value) throws UnknownIdException,
            NotInitializedException;

    /**
     * Declared to fail on duplicate or invalid input.
     */
    void loadItems(IndexedStrings stringList) throws KeyException,
            DuplicateException;

    ValueItem getItemAt(int value) throws NotInitializedException;

    void clear() throws NotInitializedException;
}
