package unnamed;

/**
 * Starts with UNKNOWN type, a null name and -1 for recordId and propertyId. All fields are public
 * and mutable.
 */
public final class PresetReceiver {
	private static final Logger log = LoggerFactory.getInstance ();
	
	public PresetReceiver() {
		Logger logger = log;
		type = AddressType.UNKNOWN;
		name = null;
		recordId = -1;
		propertyId = -1;
		Logger exitLogger = log;
	}
	
	public AddressType type = AddressType.UNKNOWN;
	public String name = null;
	public int recordId = -1;
	public int propertyId = -1;
}
