package unnamed;

/// Interface for ordered lists of objects.
public interface ObjectList
{
    /// Return the list object at the specified index.
    ///
    /// @param index the index of the element to return.
    ///
    /// @return the specified object.
    Object get(int index);


    /// Clear all items from the list.
    void clear();


    /// Append the specified object at the end of the list.
    ///
    /// @param item the object to append.
    void add(Object item);


    /// Return the length of the list.
    ///
    /// @return the length of the list.
    int size();


    /// Find the specified item in the list.
    ///
    /// @param item the object to find in the list.
    ///
    /// @return the index of the item or -1 if not contains in the list.
    int indexOf(Object item);


    /// Remove the indexed item from the list.
    ///
    /// @param index the index of the item to remove.
    void remove(int index);
}
