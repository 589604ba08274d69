/*
 * Stores one entry type as plain fields filled through the EntryType setters. The name and the
 * field-id list are checked for null on the way in, and both are copied on the way out, so callers
 * never share the stored list.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Holds a name, an id, a flag and a list of field ids. getFieldIds and getLabel return copies; both
 * return null until set.
 */
public final class EntryTypeRecord implements EntryType
{
    @Override
    public final void setId(int id)
    {
        this.id = id;
    }

    @Override
    public final void setFlag(final Boolean flag)
    {
        // Unlike setName and setFieldIds, null is accepted here and stored as given.
        this.flag = flag;
    }

    @Override
    public final void setName(final String name) 
    throws InvalidArgumentException
    {
        // A null name throws and leaves the earlier name in place.
        if (name == null)
            throw new InvalidArgumentException();
        else
            this.name = name;
    }

    @Override
    public final void setFieldIds(final ArrayList items) throws InvalidArgumentException
    {
        if (items == null)
            throw new InvalidArgumentException();

        // keep a copy of the caller's list
        fieldIds = null;
        fieldIds = new ArrayList(items);
    }

    @Override
    public final int getId()
    {
        return id;
    }
    
    @Override
    public final String getLabel()
    {
        String result = null;
        if (name != null)
            result = new String(name);
        return result;
    }

    @Override
    public final ArrayList getFieldIds()
    {
        ArrayList result = null;
        // Each call returns a fresh shallow copy; callers can change it without affecting this
        // record.
        if (fieldIds != null)
            result = new ArrayList(fieldIds);
        return result;
    }
    
    
    public EntryTypeRecord()
    {
        super();
    }

    private int id;
    private String name;
    private Boolean flag;
    private ArrayList fieldIds;
    
    private final static Logger log = LoggerFactory.getInstance();
}
