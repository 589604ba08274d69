package unnamed;

/**
 * Starts with UNKNOWN type, a null name and -1 for groupId and sortOrder. All fields are public
 * and mutable.
 */
public final class PresetDefaults {
	private static final Logger log = LoggerFactory.getInstance ();
	
	public PresetDefaults() {
		Logger logger = log;
		type = AddressType.UNKNOWN;
		name = null;
		groupId = -1;
		sortOrder = -1;
		Logger exitLogger = log;
	}
	
	public AddressType type = AddressType.UNKNOWN;
	public String name = null;
	public int groupId = -1;
	public int sortOrder = -1;
}
