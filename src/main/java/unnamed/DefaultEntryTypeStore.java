package unnamed;

import java.util.ArrayList;

/**
 * Keeps entry type records in a list; open() must run before close() or getEntryType(), which otherwise
 * throw NotInitializedException.
 */
public final class DefaultEntryTypeStore implements EntryTypeStore
{
	@Override
	public final void close() throws NotInitializedException
	{
		// close() empties the list but leaves initialized set, so a later getEntryType() passes the
		// check and then throws KeyHandleInvalidException.
		checkInitialized();
		
		types.clear();
		types = new VectorList();
	}
	
	@Override
	public final void open() throws InvalidArgumentException, AlreadyExistsException
	{
		// A fresh list on each open() lets the store be reopened without STANDARD_ETYPE raising
		// AlreadyExistsException.
		types = new VectorList();
		
		// the standard entry type lists the ids 0, 1 and 2
		standardTypeIds = new ArrayList();
		standardTypeIds.add(Integer.valueOf(0));
		standardTypeIds.add(Integer.valueOf(1));
		standardTypeIds.add(Integer.valueOf(2));
		addType("STANDARD_ETYPE",
				standardTypeIds,
				Boolean.valueOf(false),
				0);
		
		// Set only after addType succeeds, so a failed first open() leaves the store
		// uninitialized.
		initialized = true;
	}
	
	@Override
	public final EntryType getEntryType(int id)
    throws KeyHandleInvalidException, NotInitializedException
	{
		EntryType record = new EntryTypeRecord();
		checkInitialized();
		// id is compared with record ids, not used as a list index.
		record = findType(id);
		return record;
	}
    
	private final int addType(final String name, final ArrayList items,
	                           final Boolean flag, final int code)
	throws InvalidArgumentException, AlreadyExistsException
	{
		Boolean found = false;
		int codeResult = code;
		
		// labels must be unique
		int size = types.size();
		int i = 0;
		while (found == false && i < size) 
		{
			// Exact, case-sensitive match; labels are never null here because setName rejects
			// null.
			found = ((EntryType)types.get(i)).getLabel().compareTo(name) == 0;
			i++;
		}
                                       
		if (found == true)
			throw new AlreadyExistsException();
		
		EntryType typeToAdd = new EntryTypeRecord();
		
		typeToAdd.setName(name);
		typeToAdd.setFieldIds(items);
		typeToAdd.setFlag(flag);
		// new types always get code 0
		typeToAdd.setId(0);
		types.add(typeToAdd);
		codeResult = typeToAdd.getId();
		return codeResult;
	}
    
	/**
	 * Returns the first record with this id; throws KeyHandleInvalidException when none matches, including
	 * on an empty list.
	 */
	private final EntryType findType(int id) throws KeyHandleInvalidException
	{
		EntryType typeResult = new EntryTypeRecord();
		
		int i = 0, size = types.size();
		while (i < size && id != ((EntryType) types.get(i)).getId())
		{
			i++;
		}
		if (i == size)
		{
			throw new KeyHandleInvalidException();
		}

		typeResult = (EntryType) types.get(i);
		return typeResult;
	}
	
	private final void checkInitialized() throws NotInitializedException
	{
		// initialized is null until open(), and this check treats null as not initialized.
		if (!Boolean.TRUE.equals(initialized))
			throw new NotInitializedException();
	}
	
	public DefaultEntryTypeStore()
	{
	    super();
	}
	
	private Boolean initialized;
	private VectorList types;
	private final static Logger log = LoggerFactory.getInstance();
    private ArrayList standardTypeIds;
}
