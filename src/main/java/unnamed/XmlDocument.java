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
     * Write the document to a file
     * @param path The path of a file
     */
    void save(String path);
    /**
     * return the document as xml text
     * @return The xml text of the document
     */
    String toXmlString();
    /**
     * Return the root node
     * @return The root node
     */
    XmlNode getRoot();

}
