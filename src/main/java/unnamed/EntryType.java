package unnamed;

import java.util.ArrayList;

/**
 * getLabel has no matching setter; setName and setFieldIds may reject input.
 */
public interface EntryType {
	int getId();
	void setId(int id);
	void setFlag(Boolean flag);
	void setName(String name) throws InvalidArgumentException;
	void setFieldIds(ArrayList items) throws InvalidArgumentException;
	String getLabel();
	ArrayList getFieldIds();
}
