/*
 * A field type with an id, a name, and multi-line and optional flags; setName may reject its
 * input.
 */
package unnamed;

public interface FieldType {
	int getId();
	void setId(int i);
	void setFlag(Boolean b);
	void setName(String s) throws InvalidArgumentException;
	void setMultiLine(boolean b);
	String getName();
	void setOptional(Boolean b);
	boolean isMultiLine();
}
