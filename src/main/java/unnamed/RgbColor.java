package unnamed;

/**
 * Plain RGB holder; components are stored as given, with no clamping or range check.
 */
public class RgbColor 
{
	private static final Logger tracer = LoggerFactory.getInstance(); 
	private int red; // red component
	private int green; // green component
	private int blue; // blue component

	/// <summary>
    /// fromRgb - Creates a color from its red, green and blue components.
    /// </summary>
    /// <param name="red">The red component</param>
    /// <param name="green">The green component.</param>
    /// <param name="blue">The blue component.</param>
    /// <returns>The new color.</returns>
	public static RgbColor fromRgb(
	 int red,
	 int green,
	 int blue)
    {
		tracer.trace("red:%d green:%d blue:%d", red,green,blue);
		RgbColor color = null;
		try
		{
	    color = new RgbColor();
	    tracer.trace("red:%d", red);
	    color.red=red;
	    tracer.trace("red:%d", color.red);
	    tracer.trace("green:%d", green);
	    color.green=green;
	    tracer.trace("green:%d", color.green);
	    tracer.trace("blue:%d", blue);
	    color.blue=blue;
	    tracer.trace("blue:%d", color.blue);
		}
		catch(Exception ex)
		{
	   		// Errors are logged but not rethrown, so color can be null if construction failed.
	   		tracer.error("caught:%s", ex);
		}
		tracer.trace("color:%s", color);
        return color;
    }

	/**
	 * Overwrites this object's components and returns this, not a new instance. A null argument
	 * leaves the components unchanged.
	 */
	public final RgbColor  copyFrom(final RgbColor other)
    {
   		tracer.trace("other:%s", other);
   		if(other != null)
   		{
   	    	red   = other.getRed();
   	    	green = other.getGreen();
   	    	blue  = other.getBlue();
   		}
   		tracer.trace("this:%s", this);
   		return this;
	}

    // Red component
	public final int getRed()
    {
		tracer.trace();
		tracer.trace("red:%d", red);
		return red;
	}
    
    // Green component
	public final int getGreen()
    {
		tracer.trace();
		tracer.trace("green:%d", green);
		return green;
	}

    // Blue component
	public final int getBlue()
    {
		tracer.trace();
		tracer.trace("blue:%d", blue);
		return blue;
    	}
	}
