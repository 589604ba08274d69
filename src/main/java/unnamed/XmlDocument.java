package unnamed;

/**
 * Represent the whole document
 */
public interface XmlDocument {

    /**
     * Load an xml file and build all the hierarchical structure. 
     * @param path The path of the file
     */
    void load(String path);
    /**
     * Set the path of the file
     * @param path The path of a file
     */
    void setPath(String path);
    /**
     * return the path of the file
     * @return The path of the file
     */
    String getPath();
    /**
     * Return the root node
     * @return The root node
     */
    XmlNode getRoot();

}
