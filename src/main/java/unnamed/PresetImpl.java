/*
 * Holds one preset in plain fields and converts it to and from an XML tree built from JdomXmlNode
 * elements. toNode writes a preset element with id, label, channelId, destinationType and two list
 * elements, each entry holding one PresetReceiver; fromNode reads the same layout back and
 * rebuilds both lists. Every setter first calls LicenseManager.isDemoExpired, so if that call
 * throws, the field keeps its old value. The list setters and getters hand out new VectorList
 * objects instead of the stored list.
 */
package unnamed;

public final class PresetImpl implements Preset {

	private static final Logger LOG = LoggerFactory.getInstance();

	/**
	 * These are element names, and the indentation mirrors the tree: phoneNumbers holds
	 * phoneNumber entries, each with a type and then either userDefined or the two addressBook
	 * ids. mailAddresses has the same shape.
	 */
	protected static String ROOT_KEY = "preset";
	  private static String ID_KEY = "id";
	  private static String LABEL_KEY = "label";
	  private static String CHANNEL_ID_KEY = "channelId";
	  private static String DESTINATION_TYPE_KEY = "destinationType";
	  private static String PHONE_NUMBERS_KEY = "phoneNumbers";
	    private static String PHONE_NUMBER_KEY = "phoneNumber";
	      private static String PHONE_TYPE_KEY = "type";
	      private static String PHONE_USER_DEFINED_KEY = "userDefined";
	      private static String PHONE_RECORD_ID_KEY = "addressBookRecordId";
	      private static String PHONE_PROPERTY_ID_KEY = "addressBookPropertyId";
	  private static String MAIL_ADDRESSES_KEY = "mailAddresses";
	    private static String MAIL_ADDRESS_KEY = "mailAddress";
	      private static String MAIL_TYPE_KEY = "type";
	      private static String MAIL_USER_DEFINED_KEY = "userDefined";
	      private static String MAIL_RECORD_ID_KEY = "addressBookRecordId";
	      private static String MAIL_PROPERTY_ID_KEY = "addressBookPropertyId";

	/**
	 * Both lists start null, not empty. toNode still writes both list elements, empty, so its
	 * output loads back through fromNode as two empty lists.
	 */
	public PresetImpl() {

		id = 0;
		label = null;
		channelId = 0;
		destinationType = DestinationType.UNKNOWN;
		phoneNumbers = null;
		mailAddresses = null;
	}

	@Override
	public final XmlNode toNode() {

		XmlNode root;

		try {

			root = new JdomXmlNode(ROOT_KEY);

			XmlNode idNode = new JdomXmlNode(ID_KEY);
			idNode.setInt(id);
			root.addChild(idNode);

			XmlNode labelNode = new JdomXmlNode(LABEL_KEY);
			labelNode.setText(label);
			root.addChild(labelNode);

			XmlNode channelIdNode = new JdomXmlNode(CHANNEL_ID_KEY);
			channelIdNode.setInt(channelId);
			root.addChild(channelIdNode);

			XmlNode destinationTypeNode = new JdomXmlNode(DESTINATION_TYPE_KEY);
			// The int code of the type is written, not its toString name. destinationType must be
			// non-null here, because setDestinationType accepts null.
			destinationTypeNode.setInt(destinationType.value);
			root.addChild(destinationTypeNode);

			// One variable serves both loops; it only points at the current list element and is
			// never stored.
			PresetReceiver defaults;
			XmlNode phoneNumbersNode = new JdomXmlNode(PHONE_NUMBERS_KEY);
			// The phoneNumbers element is added even when the list is null or empty, because
			// fromNode calls getChild on it unconditionally.
			if (phoneNumbers != null && phoneNumbers.size() > 0) {
				for (int i=0; i < phoneNumbers.size(); i++) {
					// Each element must be a PresetReceiver, or the cast throws.
					defaults = (PresetReceiver)phoneNumbers.get(i);
					XmlNode phoneNumberNode = new JdomXmlNode(PHONE_NUMBER_KEY);
					XmlNode typeNode = new JdomXmlNode(PHONE_TYPE_KEY);
					typeNode.setInt(defaults.type.value);
					phoneNumberNode.addChild(typeNode);
					// Only USER_DEFINED writes name, and only ADDRESS_BOOK_ENTRY writes recordId
					// and propertyId. An UNKNOWN entry carries just its type. fromNode reads the
					// same pairing back.
					if (defaults.type == AddressType.USER_DEFINED) {
						XmlNode phoneUserDefinedNode = new JdomXmlNode(PHONE_USER_DEFINED_KEY);
						phoneUserDefinedNode.setText(defaults.name);
						phoneNumberNode.addChild(phoneUserDefinedNode);
					}
					else if (defaults.type == AddressType.ADDRESS_BOOK_ENTRY) {
						XmlNode recordIdNode = new JdomXmlNode(PHONE_RECORD_ID_KEY);
						recordIdNode.setInt(defaults.recordId);
						XmlNode propertyIdNode = new JdomXmlNode(PHONE_PROPERTY_ID_KEY);
						propertyIdNode.setInt(defaults.propertyId);
						phoneNumberNode.addChild(recordIdNode);
						phoneNumberNode.addChild(propertyIdNode);
					}
					phoneNumbersNode.addChild(phoneNumberNode);
				}
			}
			root.addChild(phoneNumbersNode);

			// Mail entries use the same layout as the phone entries, under mailAddress elements,
			// and the same cast rule applies to each element.
			XmlNode mailAddressesNode = new JdomXmlNode(MAIL_ADDRESSES_KEY);
			if (mailAddresses != null && mailAddresses.size() > 0) {
				for (int i=0; i < mailAddresses.size(); i++) {
					defaults = (PresetReceiver)mailAddresses.get(i);
					XmlNode mailAddressNode = new JdomXmlNode(MAIL_ADDRESS_KEY);
					XmlNode typeNode = new JdomXmlNode(MAIL_TYPE_KEY);
					typeNode.setInt(defaults.type.value);
					mailAddressNode.addChild(typeNode);
					if (defaults.type == AddressType.USER_DEFINED) {
						XmlNode mailUserDefinedNode = new JdomXmlNode(MAIL_USER_DEFINED_KEY);
						mailUserDefinedNode.setText(defaults.name);
						mailAddressNode.addChild(mailUserDefinedNode);
					}
					else if (defaults.type == AddressType.ADDRESS_BOOK_ENTRY) {
						XmlNode recordIdNode = new JdomXmlNode(MAIL_RECORD_ID_KEY);
						recordIdNode.setInt(defaults.recordId);
						XmlNode propertyIdNode = new JdomXmlNode(MAIL_PROPERTY_ID_KEY);
						propertyIdNode.setInt(defaults.propertyId);
						mailAddressNode.addChild(recordIdNode);
						mailAddressNode.addChild(propertyIdNode);
					}
					mailAddressesNode.addChild(mailAddressNode);
				}
			}
			root.addChild(mailAddressesNode);
		}
		catch (Exception e) {
			throw e;
		}

		return root;
	}

	@Override
	public final void setId(int id) {

		try {
			// Any return value is discarded; only an exception from this call stops the
			// assignment.
			LicenseManager.isDemoExpired();

			this.id = id;
		}
		catch (Exception e) {
			throw e;
		}
	}

	@Override
	public final void fromNode(XmlNode root) throws InvalidArgumentException, InvalidFormatException {

		try {
			String rootKey = root.getName();
			// The root name must match "preset" exactly, case included; any other name throws
			// InvalidFormatException before any field changes.
			if (0 != rootKey.compareTo(ROOT_KEY)) {
				throw new InvalidFormatException();
			}

			// Fields are overwritten one at a time, so a later exception, such as one from
			// fromValue, leaves the earlier fields already replaced.
			id = root.getChild(ID_KEY).getInt();

			label = new String(root.getChild(LABEL_KEY).getText());

			channelId = root.getChild(CHANNEL_ID_KEY).getInt();

			// An unknown code, for example 4, throws InvalidArgumentException out of this method.
			destinationType = DestinationType.fromValue(root.getChild(DESTINATION_TYPE_KEY).getInt());

			// The old list is dropped before the entries are read, so a failing entry leaves a
			// partly filled list.
			phoneNumbers = new VectorList();
			ObjectList phoneNumbersNode = root.getChild(PHONE_NUMBERS_KEY).getChildren(PHONE_NUMBER_KEY);
			for (int i=0; i < phoneNumbersNode.size(); i++) {
				PresetReceiver defaults = new PresetReceiver();
				// The type read first decides which children are required: userDefined for
				// USER_DEFINED, both addressBook ids for ADDRESS_BOOK_ENTRY, and nothing more for
				// UNKNOWN. The == tests rely on fromValue returning the shared constants.
				defaults.type = AddressType.fromValue(((XmlNode)phoneNumbersNode.get(i)).getChild(PHONE_TYPE_KEY).getInt());
				if (defaults.type == AddressType.USER_DEFINED) {
					defaults.name = new String(((XmlNode)phoneNumbersNode.get(i)).getChild(PHONE_USER_DEFINED_KEY).getText());
				}
				else if (defaults.type == AddressType.ADDRESS_BOOK_ENTRY) {
					defaults.recordId = ((XmlNode)phoneNumbersNode.get(i)).getChild(PHONE_RECORD_ID_KEY).getInt();
					defaults.propertyId = ((XmlNode)phoneNumbersNode.get(i)).getChild(PHONE_PROPERTY_ID_KEY).getInt();
				}
				// After fromNode, both lists are non-null and possibly empty, unlike after the
				// constructor.
				phoneNumbers.add(defaults);
			}

			mailAddresses = new VectorList();
			ObjectList mailAddressesNode = root.getChild(MAIL_ADDRESSES_KEY).getChildren(MAIL_ADDRESS_KEY);
			for (int i=0; i < mailAddressesNode.size(); i++) {
				PresetReceiver defaults = new PresetReceiver();
				defaults.type = AddressType.fromValue(((XmlNode)mailAddressesNode.get(i)).getChild(MAIL_TYPE_KEY).getInt());
				if (defaults.type == AddressType.USER_DEFINED) {
					defaults.name = new String(((XmlNode)mailAddressesNode.get(i)).getChild(MAIL_USER_DEFINED_KEY).getText());
				}
				else if (defaults.type == AddressType.ADDRESS_BOOK_ENTRY) {
					defaults.recordId = ((XmlNode)mailAddressesNode.get(i)).getChild(MAIL_RECORD_ID_KEY).getInt();
					defaults.propertyId = ((XmlNode)mailAddressesNode.get(i)).getChild(MAIL_PROPERTY_ID_KEY).getInt();
				}
				mailAddresses.add(defaults);
			}
		}
		catch (Exception e) {
			throw e;
		}
	}

	@Override
	public final void setPhoneNumbers(ObjectList numbers) {

		try {
			LicenseManager.isDemoExpired();

			phoneNumbers = null;
			if (numbers != null) {
				// Passing null clears the list; otherwise a new VectorList built from numbers is
				// stored instead of the caller's list object.
				phoneNumbers = new VectorList(numbers);
			}
		}
		catch (Exception e) {
			throw e;
		}
	}

	@Override
	public final void setDestinationType(DestinationType destinationType) {

		try {
			LicenseManager.isDemoExpired();

			// Null is accepted here, but toNode reads destinationType.value and so needs a type.
			this.destinationType = destinationType;
		}
		catch (Exception e) {
			throw e;
		}
	}

	@Override
	public final void setLabel(String label) throws InvalidArgumentException {

		try {
			LicenseManager.isDemoExpired();

			// A null label is rejected with InvalidArgumentException; an empty string is accepted.
			if (label == null) {
				throw new InvalidArgumentException();
			}
			
			this.label = null;
			this.label = new String(label);
		}
		catch (Exception e) {
			throw e;
		}
	}

	@Override
	public final int getId() {

		int id = 0;

		try {
			id = this.id;
		}
		catch (Exception e) {
			throw e;
		}

		return id;
	}

	@Override
	public final void setChannelId(int channelId) {

		try {
			LicenseManager.isDemoExpired();

			this.channelId = channelId;
		}
		catch (Exception e) {
			throw e;
		}
	}

	@Override
	public final void setMailAddresses(ObjectList addresses) {

		try {
			LicenseManager.isDemoExpired();

			mailAddresses = null;
			if (addresses != null) {
				// Same rule as setPhoneNumbers: null clears the list, otherwise a new VectorList
				// built from addresses is kept.
				mailAddresses = new VectorList(addresses);
			}
		}
		catch (Exception e) {
			throw e;
		}
	}

	@Override
	public final String getLabel() {

		String label = null;

		try {
			// Returns null while no label has been set or loaded.
			if (this.label != null) {
				label = new String(this.label);
			}
		}
		catch (Exception e) {
			throw e;
		}

		return label;
	}

	@Override
	public final int getChannelId() {

		int channelId = 0;

		try {
			channelId = this.channelId;
		}
		catch (Exception e) {
			throw e;
		}

		return channelId;
	}

	@Override
	public final DestinationType getDestinationType() {

		DestinationType destinationType = DestinationType.UNKNOWN;

		try {
			// Returns the stored instance itself, which starts as UNKNOWN from the constructor.
			destinationType = this.destinationType;
		}
		catch (Exception e) {
			throw e;
		}

		return destinationType;
	}

	@Override
	public final ObjectList getPhoneNumbers() {

		ObjectList phoneNumbers = null;

		try {
			if (this.phoneNumbers != null) {
				// Returns null when the list is unset, otherwise a new VectorList on each call, so
				// callers must handle both cases.
				phoneNumbers = new VectorList(this.phoneNumbers);
			}
		}
		catch (Exception e) {
			throw e;
		}

		return phoneNumbers;
	}

	@Override
	public final ObjectList getMailAddresses() {

		ObjectList mailAddresses = null;

		try {
			if (this.mailAddresses != null) {
				mailAddresses = new VectorList(this.mailAddresses);
			}
		}
		catch (Exception e) {
			throw e;
		}

		return mailAddresses;
	}

	private int id;
	private String label;
	private int channelId;
	private DestinationType destinationType;
	private ObjectList phoneNumbers;
	private ObjectList mailAddresses;
}
