package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * Settings come in as XmlNode, and apply takes an AccessManager and a Codec.
 */
public interface SettingsEntry {
	int lookupIndex(int index);
	XmlNode getSettings();
	void apply(AccessManager access, Codec codec);
	void setSettings(XmlNode xml) throws UnsupportedEncodingException, InvalidFormatException;
	/**
	 * setValue and getValue declare many checked exceptions; only setValue also declares
	 * StateException.
	 */
	void setValue(String s) throws UnsupportedEncodingException, ValueDecodeException, ValueEncodeException, ValueFormatException, ValueLengthException, InvalidArgumentException, InvalidFormatException, EntryLookupException, ValueRangeException, StateException, ValueTypeException, ValueCheckException;
	String getValue() throws UnsupportedEncodingException, ValueDecodeException, ValueEncodeException, ValueFormatException, ValueLengthException, InvalidArgumentException, InvalidFormatException, EntryLookupException, ValueRangeException, ValueTypeException, ValueCheckException;
	int getCount();
}
