/*
 * Defines three address kinds as shared instances that wrap the int codes 0, 1 and 2. fromValue
 * maps a stored code back to its instance, and PresetImpl writes value into XML and compares kinds
 * with ==.
 */
package unnamed;

public final class AddressType {

	private static final Logger LOG = LoggerFactory.getInstance();

	public static final AddressType UNKNOWN = new AddressType(0);
	public static final AddressType USER_DEFINED = new AddressType(1);
	public static final AddressType ADDRESS_BOOK_ENTRY = new AddressType(2);

	/**
	 * The constructor is private, so the three constants are the only instances, and ==
	 * comparisons after fromValue work.
	 */
	private AddressType(int type) {

		this.value = type;
	}

	/**
	 * Returns the shared constant, not a new object: 2 gives ADDRESS_BOOK_ENTRY, while 3 or -1
	 * throws InvalidArgumentException.
	 */
	protected static AddressType fromValue(int value) throws InvalidArgumentException {

		AddressType type = null;

		switch (value) {
		case 0:
			type = UNKNOWN;
			break;
		case 1:
			type = AddressType.USER_DEFINED;
			break;
		case 2:
			type = AddressType.ADDRESS_BOOK_ENTRY;
			break;
		default:
			throw new InvalidArgumentException();
		}

		return type;
	}

	@Override
	public final boolean equals(Object obj) {

		boolean equals = false;

		if (obj == null) {
			equals = false;
		}
		else if (this == obj) {
			equals = true;
		}
		else if (false == (obj instanceof AddressType)) {
			equals = false;
		}
		else {
			AddressType o = (AddressType)obj;
			if (value == o.value) {
				equals = true;
			}
		}

		return equals;
	}

	@Override
	public final String toString() {

		String s = null;

		switch (value) {
		case 0:
			s = new String("eWBZPSDIT_Unknown");
			break;
		case 1:
			s = new String("eWBZPSDIT_UserDefined");
			break;
		case 2:
			s = new String("eWBZPSDIT_AddressBookEntry");
			break;
		default:
			s = new String(String.format("%d [!!!]", value));
			break;
		}

		return s;
	}

	protected int value = 0;
}
