package unnamed;

public interface ValueItem {

    String getName();

    int getId();

    RgbColor getColor();

    /**
     * Only the name and colour setters declare InvalidArgumentException.
     */
    void setName(String name) throws InvalidArgumentException;

    void setBoolValue(Boolean value);

    void setColor(RgbColor color) throws InvalidArgumentException;

    void setId(int id);
}
