package unnamed;

public interface ValueItem {

    String getName();

    int getId();

    RgbColor getItem();

    /**
     * Only the string and item setters declare InvalidArgumentException.
     */
    void setName(String itemValue) throws InvalidArgumentException;

    void setBoolValue(Boolean value);

    void setItem(RgbColor entry) throws InvalidArgumentException;

    void setId(int index);
}
