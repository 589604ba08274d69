package unnamed;

/**
 * Extends RgbColor so that setColor and getColor can reuse the inherited copyFrom on this object's own
 * components.
 */
public final class CategoryImpl extends RgbColor implements ValueItem {
	private static final Logger tracer2 = LoggerFactory.getInstance();
    private int    index;
    private RgbColor color;
    private String label;
    private Boolean flag;
	/**
	 * index holds the category id used by findCategory.
	 */
	@Override
	public final void     setId  (final int      value)
			{
   		tracer2.trace("value:%d", value);
		try {
	    	index = value;
	    	tracer2.trace("index:%d", index);
    	}
		catch (Exception ex) {
	    	tracer2.error("caught:%s",ex);
			throw ex;	    
    	}
    	}
	@Override
	public final int      getId  () {
    	tracer2.trace();
		int value;
		try {
            value = index;
	    	tracer2.trace("value:%d", value);
		}
		catch (Exception ex) {
	    	tracer2.error("caught:%s",ex);
			throw ex;	    
		}
		return value;
    	}

	@Override
	public final void     setBoolValue  (final Boolean value) {
   		tracer2.trace("value:%s", value);
		try {
		    flag = value;
		    tracer2.trace("flag:%b", flag);
    	}
		catch (Exception ex) {
	    	tracer2.error("caught:%s",ex);
			throw ex;	    
    	}
    	}
	@Override
	public final void setColor(RgbColor value)throws InvalidArgumentException{
   		tracer2.trace("value:%s", value);
		try {
		// A null color is rejected with InvalidArgumentException and nothing is stored.
		if (value == null) {
			throw new InvalidArgumentException();
		}	
	    color = new RgbColor();
	    // copies the components into this object, which then serves as the color
	    color = copyFrom(value);
    	}
		catch (Exception ex) {
	    	tracer2.error("caught:%s",ex);
			throw ex;	    
    	}
		return;
    	}
	/**
	 * After setColor, color refers to this object itself, so this returns the same instance rather
	 * than a separate RgbColor. It returns null until setColor succeeds.
	 */
	@Override
	public final RgbColor getColor ()
			{
   		tracer2.trace();
		RgbColor result = null;
		try {
		if (color != null) {
    	    result = new RgbColor();
	    	// copies the stored components into this object and returns it
	    	result = copyFrom(color);
		}		
		}
		catch (Exception ex) {
	    	tracer2.error("caught:%s",ex);
			throw ex;	    
		}
   		tracer2.trace("result:%s", result);
		return result;
    	}
	@Override
	public final void     setName  (final String value)
			throws InvalidArgumentException {
   		tracer2.trace("value:%s", value);
		try {
	    	if (value == null) {
	    		throw new InvalidArgumentException();
			}
	    	label = value;
	    	tracer2.trace("label:%s", label);
    	}
		catch (Exception ex) {
	    	tracer2.error("caught:%s",ex);
			throw ex;	    
    	}
    	}
	/**
	 * Returns a new String with the label's contents, or null if no label was ever set.
	 */
	@Override
	public final String   getName  () {
    	tracer2.trace();
		String result = null;
		try {
    	    if (label != null) {
    		result =  new String(label);
    		}
	    	tracer2.trace("result:%s",result);
		}
		catch (Exception ex) {
	    	tracer2.error("caught:%s",ex);
			throw ex;	    
		}
		return result;
    	}
	} // end class
