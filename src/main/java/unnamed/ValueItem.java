package unnamed;

public interface ValueItem {

    String getStringValue();

    int getIntValue();

    Color2 getItem();

    /**
     * Only the string and item setters declare KeyException.
     */
    void setStringValue(String itemValue) throws KeyException;

    void setBoolValue(Boolean value);

    void setItem(Color2 entry) throws KeyException;

    void setIntValue(int index);
}
