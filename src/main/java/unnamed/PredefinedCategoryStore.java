/*
 * Provides seven predefined categories, each a CategoryImpl holding a localized name, a fixed
 * color and an id from 0 to 6. loadItems must run first: it reads the names, rebuilds entries
 * through addCategory and only then sets ready. Every public method calls checkReady and throws
 * NotInitializedException until that has happened. Callers then read categories by id through
 * getItem, which uses findCategory, or by list position through getItemAt. clear empties the list
 * but leaves ready set.
 */
package unnamed;

import com.primx.wabiz.trial.R;

public final class PredefinedCategoryStore implements CategoryStore {
	
	private static final Logger tracer = LoggerFactory.getInstance();

	/**
	 * Set true only at the end of a successful loadItems and never set back to false, not even by
	 * clear.
	 */
	private Boolean 	    ready = false;
    private ObjectList entries;

    /**
     * Filled by loadItems from argItems; each name is paired with the color field of the same
     * prefix and with one fixed id.
     */
    private String professionalName;
    private String shoppingName;
    private String communicatingName;
    private String bankingName;
    private String gamesName;
    private String homeName;
    private String otherName;
    
    /**
     * addCategory passes these to setColor, which copies the components into the new category, so
     * these field objects are not themselves stored in the list.
     */
    private RgbColor professionalColor = RgbColor.fromRgb(140,198, 63);
    private RgbColor shoppingColor     = RgbColor.fromRgb( 10,128, 59);
    private RgbColor communicatingColor= RgbColor.fromRgb( 37,170,225);
    private RgbColor bankingColor      = RgbColor.fromRgb( 15,117,188);
    private RgbColor gamesColor        = RgbColor.fromRgb(237, 33,124);
    private RgbColor homeColor         = RgbColor.fromRgb(241, 89, 42);
    private RgbColor otherColor        = RgbColor.fromRgb(247,148, 30);

    /// <summary>
    /// addCategory - Adds a Category
    /// </summary>
    /// <param name="argName">The name of the category.</param>
    /// <returns>The ID of the item added.</returns>
	private int addCategory(
			String argName,
			RgbColor argItem,
			Boolean argBool,
			int argId)
			throws InvalidArgumentException,
			       AlreadyExistsException 
	{
    	// The name must be unique by exact, case-sensitive compareTo; a duplicate throws
    	// AlreadyExistsException before anything is added. An argId of -1 asks for nextId(); any other
    	// id is stored as given, without checking whether it is already in use.
    	tracer.trace("name:%s color:%s system:%s id:%d",argName,argItem,(argBool == false) ? "not":"yes",argId);
		int id;
		try {
	        ValueItem category = new CategoryImpl();
			Boolean duplicate = false;
			tracer.trace("name:%s",argName);
		try {
			int count =  entries.size();
			int i     =  0;
			// The scan stops at the first equal name; on an empty list count is 0 and nothing is
			// compared.
			while ((duplicate == false) && (i < count)) {
				duplicate = (((ValueItem)entries.get(i)).getName().compareTo(argName) == 0) ? true:false;
				i ++;
		    }
			if (duplicate) { 
			    throw new AlreadyExistsException();
			}	       
		}
		catch (Exception ex) {
			tracer.error("caught:%s",ex);
			throw ex;
		}
	    // All setters run before entries.add, so if setName or setColor throws
	    // InvalidArgumentException on a null name or color, the category is never added.
	    category = new CategoryImpl();
	    category.setName(argName);
	    category.setColor(argItem);
	    category.setBoolValue (argBool);
	    if (argId != -1) {
			category.setId(argId);
		}
		else {
			category.setId(nextId());
		}
	    entries.add(category);
	    id = category.getId();
    	    tracer.exit("id:%d",id);
		}
		catch (Exception ex) {
		        tracer.error("caught:%s",ex);
			throw ex;
		}
		return id;
    	}

    /// <summary>
    /// findCategory - Finds a Category based on it's id.
    /// </summary>
    /// <param name="id">The ID of a Category.</param>
    /// <returns>Returns a Category.</returns>
	private ValueItem findCategory(final int id)
			throws KeyHandleInvalidException 
	{
   		// Linear search by id that throws KeyHandleInvalidException when the id is absent, including on
   		// an empty list.
   		tracer.trace("id:%d",id);
		ValueItem result;
		try {
		    result = new CategoryImpl();
			int i     =  0;
			int count =  entries.size();
			while (i < count) {
				if (id == ((ValueItem)entries.get(i)).getId()) {
					result = (ValueItem)entries.get(i);
					break;
	            	}          	       
		    	i ++;
	       	}
		    // i reaches count only when no break happened; with ids 0 to 6 loaded, findCategory(7)
		    // checks all seven entries and then throws.
		    if (i == count) {
		    	    tracer.warn("id=%d not found",id);
			throw new KeyHandleInvalidException();
			}
       	tracer.trace("id:%d",id);
		}
		catch (Exception ex) {
	        tracer.error("caught:%s",ex);
			throw ex;
		}
		return result;
	}
    private void checkReady() 
		throws NotInitializedException {
		if (ready == false)
	    	    throw new NotInitializedException();
		}
	private int nextId() {
    	tracer.trace();
		int nextId;
		try {
	    	// Starting from 0 makes the result at least 1: an empty list yields 1, and ids 0 to 6
	    	// yield 7.
	    	nextId  = 0;
			int count = entries.size();
			for (int i=0; i < count; i ++) {
				nextId = (nextId < ((ValueItem)entries.get(i)).getId()) ? ((ValueItem)entries.get(i)).getId() : nextId;
			}
	    	nextId ++;
	    	tracer.trace("nextId:%d",nextId);
		}
		catch (Exception ex) {
	        tracer.error("caught:%s",ex);
			throw ex;
		}
		return nextId;
	}

    @Override
    public final int getCount()
		throws NotInitializedException {
    	tracer.trace();
		int count;
		try {
	    	// checkReady comes first, so entries, which is still null before loadItems, is never
	    	// read.
	    	checkReady();   
	    	count = entries.size(); 
    	}
		catch (Exception ex) {
	        tracer.error("caught:%s",ex);
			throw ex;
		}
	    tracer.trace("count:%d",count);
		return count;
    	}

    @Override
    public final ValueItem getItem(int id) 
		throws KeyHandleInvalidException, NotInitializedException {
    	tracer.trace("id:%d",id);
	   ValueItem result = new CategoryImpl();
		try {
    	    checkReady();   
	    	result = findCategory(id);
	    	tracer.trace("id:%d result:%s",id,result);
		}
		catch (Exception ex) {
	        tracer.error("caught:%s",ex);
			throw ex;
		}
    	tracer.trace("result:%s",result);
		return result;
    	}

	/**
	 * Rebuilds the list from the localized names in a fixed order with ids 0 to 6. If two names
	 * are equal, AlreadyExistsException leaves the list partly filled and ready unset. ready is set
	 * only after all seven categories are added.
	 */
	@Override
	public final void loadItems ( final IndexedStrings argItems)
			throws InvalidArgumentException,
		       	   AlreadyExistsException 
		{
    	tracer.trace();
		try {
	    	professionalName  = argItems.get( R.string.IDS_PREDEFCAT_PROFESSIONNAL);
	    	shoppingName      = argItems.get( R.string.IDS_PREDEFCAT_SHOPPING);
	    	communicatingName = argItems.get( R.string.IDS_PREDEFCAT_COMMUNICATING);
	    	bankingName       = argItems.get( R.string.IDS_PREDEFCAT_BANKING);
	    	gamesName         = argItems.get( R.string.IDS_PREDEFCAT_GAMES);
	    	homeName          = argItems.get( R.string.IDS_PREDEFCAT_HOME);
	    	otherName         = argItems.get( R.string.IDS_PREDEFCAT_OTHER);
		    // A fresh list drops the categories from any earlier load, so a second loadItems
		    // leaves seven entries and passes the duplicate check.
		    entries = new VectorList();
	    	tracer.trace();
	    	try {
				// Ids are passed explicitly, so nextId is not used here, and after a full load
				// each category's list position equals its id.
				addCategory(professionalName, professionalColor, false, 0);
				addCategory(shoppingName,     shoppingColor      , false, 1);
				addCategory(communicatingName,communicatingColor, false, 2);
				addCategory(bankingName,      bankingColor       , false, 3);
				addCategory(gamesName,        gamesColor         , false, 4);
				addCategory(homeName,         homeColor          , false, 5);
				addCategory(otherName,        otherColor         , false, 6);
	    		tracer.trace("count:%d",7);
			}
	    	catch (Exception ex) {
	        	    tracer.error("caught:%s",ex);
				throw ex;
			}
		// If a repeat call fails partway, ready keeps its earlier true value while entries holds
		// only the categories added before the failure.
		ready = true;
    	    tracer.trace();
		}
		catch (Exception ex) {
	        tracer.error("caught:%s",ex);
			throw ex;
		}
	    	}

    @Override
    public final ValueItem getItemAt(int index)
		throws NotInitializedException {
    	tracer.trace("index:%d",index);
	    ValueItem result = new CategoryImpl();
		try {
		    checkReady(); 
	    	// This is a position, not an id: getItemAt(3) and getItem(3) return the same banking
	    	// category only because loadItems adds them in id order.
	    	result = (ValueItem)entries.get(index);
	    	tracer.trace("index:%d result:%s",index,result);
		}
		catch (Exception ex) {
	    	    tracer.error("caught:%s",ex);
			throw ex;
		}
    	tracer.trace("result:%s",result);
		return result;
    	}

    @Override
    public final void clear()
		throws NotInitializedException {
    	tracer.trace();
		try {
	    // After this, ready stays true, so getCount returns 0 and getItem throws
	    // KeyHandleInvalidException for every id until loadItems runs again.
	    checkReady();
	    entries.clear();
	    entries = new VectorList();	    
	    tracer.exit();
		}
		catch (Exception ex) {
	        tracer.error("caught:%s",ex);
			throw ex;
		}
    	}
	}
