package unnamed;

import java.util.Vector;

/// Internal ObjectList implementation based on Java Vector.
public final class VectorList implements ObjectList
{
    private static Logger log = LoggerFactory.getInstance();

    /**
     * Vector locks each single call. A sequence such as size() followed by get() is not atomic as
     * a whole.
     */
    private Vector items;


    /// Create a new, empty VectorList.
    public VectorList()
    {
        // Log initialization at entry and exit.

        log.info("Initializing new VectorList.");

        this.items = new Vector();

        log.info("VectorList initialization complete.");
    }


    /// Create a new VectorList that will contain all of the
    /// objects in the source ObjectList.
    ///
    /// Warning!  Changes to the new VectorList will not carry
    /// over to the source ObjectList, nor to vice versa.
    ///
    /// @param source the ObjectList to copy.
    public VectorList(ObjectList source)
    {
        // Log initialization at entry and exit.

        log.info("Initializing VectorList from source [{}]..", source);

        // The size is read once, and the copy holds the elements that existed at that moment. The
        // element objects themselves are shared with the source, not cloned.
        int count = source.size();

        this.items = new Vector();

        for (int i = 0; i < count; i++)
        {
            this.items.add(source.get(i));
        }

        log.info("VectorList initialization complete.");
    }

    /// Return the list object at the specified index.
    ///
    /// @param index the index of the element to return.
    /// @return the specified object.
    @Override
    public final Object get(int index)
    {
        log.info("Getting element at [{}]", index);

        // An index outside 0..size()-1 throws ArrayIndexOutOfBoundsException from Vector.
        Object object = this.items.get(index);

        log.info("Found [{}] at [{}]", object, index);

        return object;
    }


    /// Clear all items from the list.
    @Override
    public final void clear()
    {
        log.info("Clearing list.");

        this.items.clear();

        log.info("List cleared.");
    }


    /// Append the specified object at the end of the list.
    ///
    /// @param item the object to append.
    @Override
    public final void add(Object item)
    {
        log.info("Appending item [{}]", item);

        this.items.add(item);

        log.info("Item appended to list.");
    }


    /// Return the length of the list.
    ///
    /// @return the length of the list.
    @Override
    public final int size()
    {
        log.info("Finding size of list");

        int size = this.items.size();

        log.info("Found [{}] item(s).", size);

        return size;
    }


    /// Find the specified item in the list.
    ///
    /// @param item the object to find in the list.
    /// @return the index of the item or -1 if not contains in the list.
    @Override
    public final int indexOf(Object item)
    {
        log.info("Looking for [{}] in list", item);

        // Matches by equals() and returns the first match. A null item is allowed.
        int i = this.items.indexOf(item);

        log.info("found at [{}]", i);

        return i;
    }


    /// Remove the indexed item from the list.
    ///
    /// @param index the index of the item to remove.
    @Override
    public final void remove(int index)
    {
        log.info("Removing item at index [{}]", index);

        // The later elements shift down by one, so indexes held by callers past this point become
        // stale.
        this.items.remove(index);

        log.info("Item removed.");
    }
}
