/*
 * Contract for a store of ValueItem objects that are loaded from an IndexedStrings list, read by
 * id or by position, counted and cleared. Every member except loadItems declares
 * NotInitializedException.
 */
package unnamed;

public interface CategoryStore {

    int getCount() throws NotInitializedException;

    /**
     * Unlike getItemAt, this declares KeyHandleInvalidException for an unknown id.
     */
    ValueItem getItem(int id) throws KeyHandleInvalidException,
            NotInitializedException;

    void loadItems(IndexedStrings stringList) throws InvalidArgumentException,
            AlreadyExistsException;

    ValueItem getItemAt(int index) throws NotInitializedException;

    void clear() throws NotInitializedException;
}
