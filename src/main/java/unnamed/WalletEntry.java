package unnamed;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

/**
 * Only the title, items, description and date setters declare InvalidArgumentException; the id,
 * entry type id and category id setters declare nothing.
 */
public interface WalletEntry {
	XmlNode getSettings();
	void setId(int i);
	void load(XmlNode xml, AccessManager access, Codec codec) throws UnsupportedEncodingException, ParseException, InvalidFormatException;
	void setTitle(String s) throws InvalidArgumentException;
	void setItems(ArrayList items) throws InvalidArgumentException;
	void setStart(Date date) throws InvalidArgumentException;
	int getId();
	void setEntryTypeId(int i);
	void setDescription(String s) throws InvalidArgumentException;
	void setEnd(Date d) throws InvalidArgumentException;
	String getTitle();
	void setCategoryId(int i);
	/**
	 * A failed index lookup surfaces as KeyHandleInvalidException.
	 */
	SettingsEntry getEntry(int index) throws KeyHandleInvalidException;
	Date getStart();
	Date getEnd();
	int getCategoryId();
}
