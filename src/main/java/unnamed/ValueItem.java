package unnamed;

public interface ValueItem {

    String getName();

    int getId();

    RgbColor getColor();

    /**
     * Only the string and item setters declare InvalidArgumentException.
     */
    void setName(String itemValue) throws InvalidArgumentException;

    void setBoolValue(Boolean value);

    void setColor(RgbColor entry) throws InvalidArgumentException;

    void setId(int index);
}
