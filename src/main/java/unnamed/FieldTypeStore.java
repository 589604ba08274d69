/*
 * Keeps field types in a list that setProvider fills with three predefined types, whose labels
 * come from an IndexedStrings provider. setProvider must run first, because getFieldType and reset
 * throw NotInitializedException until it sets initialized. getFieldType finds a type by id through
 * findFieldType, and addFieldType can take an explicit id or have nextFieldId choose one.
 */
package unnamed;

public final class FieldTypeStore implements FieldTypeSource
{
	private int addFieldType(final String label, final Boolean opt,
	                           final Boolean multiLine, final Boolean flag,
	                           final int id)
	throws InvalidArgumentException
	{
		int result;
		FieldType field = new FieldTypeRecord();
		field.setName(label);
		field.setFlag(opt);
		field.setMultiLine(multiLine.booleanValue());
		field.setOptional(flag);
		// an id of -1 takes the next free id
		if (id != -1)
			field.setId(id);
		else 
			field.setId(nextFieldId());
		// Ids are not checked for duplicates; findFieldType returns the first match, so a later
		// type with the same id is never found.
		types.add(field);

		result = field.getId();
		return result;
	} 
	
	private FieldType findFieldType(final int id)
	throws NotAvailableException
	{
		FieldType typeResult = null;
		int i = 0, size = types.size();
		// This is a linear search on getId(); an empty list or no match leaves i equal to size and
		// throws NotAvailableException.
		while (i < size && id != ((FieldType)types.get(i)).getId())
		{
			i++;
		}
		if (i == size)
		{
			throw new NotAvailableException();
		}

		typeResult = (FieldType) types.get(i);
		return typeResult;
	}
    
	private void checkInitialized() throws NotInitializedException
	{
		if (!Boolean.TRUE.equals(initialized))
			throw new NotInitializedException();
	}
	
	// one above the highest id in use
	private int nextFieldId()
	{
		int result = -1;
		int i = 0, size = types.size(), count = 0;
		while (i < size)
		{
			// count starts at 0, so negative ids are ignored. With ids 0, 1 and 2 this gives 2 and
			// returns 3; with an empty list it returns 1, not 0.
			count = (count < ((FieldType) types.get(i)).getId() ?
			         ((FieldType) types.get(i)).getId() : count);
			i++;
		}
		result = count + 1;
		return result;
	}
 
	@Override
	public final FieldType getFieldType(final int id)
	throws NotAvailableException, NotInitializedException
	{
		FieldType result = null;
		checkInitialized();
		result = findFieldType(id);
		return result;  
	}
	
	@Override
	public final void reset() throws NotInitializedException
	{
		checkInitialized(); 
		// initialized stays true, so getFieldType() after reset() throws NotAvailableException instead of
		// NotInitializedException.
		types.clear();
		types = new VectorList();
	}
	
	@Override
	public final void setProvider(final IndexedStrings pro)
	throws InvalidArgumentException
	{
		// Labels are looked up before the list is replaced. Calling setProvider again rebuilds the
		// list from scratch, dropping any other types that were added.
		loginLabel = pro.get(com.primx.wabiz.trial.R.string.IDS_PREDEFSITYPE_LOGIN);
		passwordLabel = pro.get(com.primx.wabiz.trial.R.string.IDS_PREDEFSITYPE_PASSWORD);
		informationLabel = pro.get(com.primx.wabiz.trial.R.string.IDS_PREDEFSITYPE_INFORMATION);
		types = new VectorList();
		addFieldType(loginLabel, Boolean.valueOf(false),
		             Boolean.valueOf(false), Boolean.valueOf(false), 0);
		addFieldType(passwordLabel, Boolean.valueOf(false),
		             Boolean.valueOf(false), Boolean.valueOf(false), 1);
		// Only the information type is multi-line. The three types keep the fixed ids 0, 1 and 2.
		addFieldType(informationLabel, Boolean.valueOf(false),
		             Boolean.valueOf(true), Boolean.valueOf(false), 2);
		initialized = true;
	}
	
	public FieldTypeStore()
	{
		super();
	}

	private String passwordLabel;
	private String loginLabel;
	private String informationLabel;
	private VectorList types;
	private Boolean initialized;
	private final static Logger log = LoggerFactory.getInstance();
}
