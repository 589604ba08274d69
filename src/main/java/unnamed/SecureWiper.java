package unnamed;

/**
 * Helpers for wiping sensitive data from arrays
 */

public final class SecureWiper 
{
	private static Logger trace = LoggerFactory.getInstance();

	public static void init()
	{
		trace.enter();
		trace.leave();
	}

	/** Secure wiping method for byte array
     @param data array to be wiped
     @param size required part of data to be wiped
	 */
	public static void wipe( byte[] data, int size)
	{
		trace.enter( data, size);

		// Null data or a size of zero or less does nothing. A size above data.length zeroes what
		// fits, then throws ArrayIndexOutOfBoundsException.
		if((data != null) && (size > 0))
		{
			for(int i = 0; i < size; i++)
			{
				data[i] = 0;
			}
		}
		trace.leave();
	}

	public static void fill( byte[] data, int value, int size)
	{	
		trace.enter( data, value, size);

		// No null check; value keeps only its low byte, so 0x1FF stores 0xFF.
		for(int i = 0; i < size; i++)
			data[i] = (byte)value;

		trace.leave();
	}

	/** Secure wiping method for integer array
     @param data array to be wiped
     @param size required part of data to be wiped
	 */
	public static void wipe( int[] data, int size)
	{
		trace.enter( data, size);

		if((data != null) && (size > 0))
		{
			for(int i = 0; i < size; i++)
			   data[i] = 0;
		}

		trace.leave();
	}

}
