/*
 * Supplies key bytes by handing its value string to LicenseManager.loadSerial; any exception from
 * that call is rethrown.
 */
package unnamed;

/**
 * Key source that converts its string value to bytes.
 */
final class EncodedString implements  KeySource {

	private static final Logger log = LoggerFactory.getInstance ();
	
	/**
	 * Left null by the constructor; the class is final, so only code in this package can assign it
	 * before getBytes.
	 */
	protected String value = null;
	
	public EncodedString() {
		Logger logger = log;
		this.value = null;
		Logger logger1 = log;
	}

	@Override
	public final byte[] getBytes() {
		Logger logger = log;
		byte[] bytes = null;
		try {
			bytes = LicenseManager.loadSerial (this.value);
		}
		catch (Exception ex) {
			Logger logger1 = log;
			LogLevel level = LogLevel.ERR;
			throw (ex);
		}
		Logger logger1 = log;
		Object params[] = { bytes };
		params = null;
		return (bytes);
	}
}
