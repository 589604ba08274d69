package unnamed;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.Date;

import org.jdom.Element;

/**
 *The generic representation of a node in an xml file
 */
public interface XmlNode {

    /**
     * Return the name of the node
     * @return The name of the node
     */
    String getName();
    /**
     * Return the text value of this xml node
     * @return The text value of this xml node
     */
    String getText();
    /**
     * Return the integer value of this Xml node
     * @return The integer value of this Xml node
     */
    int getInt();
    /**
     * Return the boolean value of this Xml node
     * @return The boolean value of this Xml node
     */
    boolean getBool();
    /**
     * Return the date value of this node
     * @return The date value of this node
     * @throws ParseException
     */
    Date getDate() throws ParseException;
    /**
     * Return an array of bytes that represent the value of 
     * this node.
     * 
     * @return An array of bytes that represent the value of 
     * this node.
     * @throws UnsupportedEncodingException
     * @throws InvalidFormatException
     */
    byte[] getBytes() throws UnsupportedEncodingException,
        InvalidFormatException;
    /**
     * Return the Element that represent this XmlNode in the 
     * jdom representation
     * @return The Element that represent this XmlNode in the 
     * jdom representation
     */
    Element getElement();
    /**
     * Get the first child of this node that has the name of key.
     * @param key The name of the first child of this node
     * @return The first child of this node that has the name of key.
     * @throws NotAvailableException If there is no such child
     */
    XmlNode getChild(String key);
    /**
     * Return the list of children that have the name of key
     * @param key The name of the list of children of this node
     * @return A list of children that have the name of key
     */
    ObjectList getChildren(String key);
    /**
     * Set the value of this node to an integer
     * @param val The value of this node
     */
    void setInt(int val);
    /**
     * Set the value of this node to a text.
     * @param str The value of this node
     */
    void setText(String str);
    /**
     * Set the value of this node to a boolean value
     * @param val The value of this node
     */
    void setBool(boolean val);
    /**
     * Set the value of the node to a Date
     * @param date The value of the node
     */
    void setDate(Date date);
    /**
     * Set the value of the node to an array of bytes.
     * @param arr The value of the node
     */
    void setBytes(byte[] arr);
    /**
     * Add a child to this node
     * @param node The Xml Child of this node
     */
    void addChild(XmlNode node);
    /**
     * Replace the element held by this node with the given one.
     * @param e The jdom element 
     */
    void setElement(Element e);

}
