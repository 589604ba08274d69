/*
 * Declares a preset: an id, a label, a channel id, a destination type and two lists of receivers,
 * plus toNode and fromNode to turn it into an XML tree and back.
 */
package unnamed;

public interface Preset {

	XmlNode toNode();
	void setId(int id);
	void fromNode(XmlNode root) throws InvalidArgumentException, InvalidFormatException;
	void setPhoneNumbers(ObjectList numbers);
	void setDestinationType(DestinationType destinationType);
	void setLabel(String label) throws InvalidArgumentException;
	int getId();
	void setChannelId(int channelId);
	void setMailAddresses(ObjectList addresses);
	String getLabel();
	int getChannelId();
	DestinationType getDestinationType();
	ObjectList getPhoneNumbers();
	ObjectList getMailAddresses();
}
