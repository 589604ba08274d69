/*
 * Defines four destination kinds, codes 0 to 3, as shared instances. PresetImpl keeps one per
 * preset, writes its value as an int and turns the int back into an instance through fromValue.
 */
package unnamed;

public final class DestinationType {

	private static final Logger LOG = LoggerFactory.getInstance();

	public static final DestinationType UNKNOWN = new DestinationType(0);
	public static final DestinationType CLIPBOARD = new DestinationType(1);
	public static final DestinationType MAIL = new DestinationType(2);
	public static final DestinationType SMS = new DestinationType(3);

	private DestinationType(int type) {

		this.value = type;
	}

	/**
	 * Maps a code to its shared constant, so == works on the result: 3 gives SMS, and any code
	 * outside 0 to 3 throws InvalidArgumentException.
	 */
	protected static DestinationType fromValue(int value) throws InvalidArgumentException {

		DestinationType type = null;

		switch (value) {
		case 0:
			type = DestinationType.UNKNOWN;
			break;
		case 1:
			type = DestinationType.CLIPBOARD;
			break;
		case 2:
			type = DestinationType.MAIL;
			break;
		case 3:
			type = DestinationType.SMS;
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
		else if (false == (obj instanceof DestinationType)) {
			equals = false;
		}
		else {
			DestinationType o = (DestinationType)obj;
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
			s = new String("eWBZPSDT_Unknown");
			break;
		case 1:
			s = new String("eWBZPSDT_Clipboard");
			break;
		case 2:
			s = new String("eWBZPSDT_Mail");
			break;
		case 3:
			s = new String("eWBZPSDT_Sms");
			break;
		// Reached only if value holds a code outside 0 to 3; 7 would print as "7 [!!!]".
		default:
			s = new String(String.format("%d [!!!]", value));
			break;
		}

		return s;
	}

	/**
	 * PresetImpl reads this field when it writes XML. The initializer runs before the constructor
	 * body, which then sets the real code.
	 */
	protected int value = 0;
}
