package unnamed;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import lombok.SneakyThrows;

import org.jdom.Element;

/**
 * This object can read/write and keep hierarchical xml data
 */
public final class JdomXmlNode implements XmlNode {

    /**
     * Create a new XmlNode
     * @param tag The name of the first element of the tag.
     */
    public JdomXmlNode(final String tag) {
        element = new Element(tag);
    }
    
    /* (non-Javadoc)
     * @see unnamed.XmlNode#getName()
     */
    @Override
    public final String getName() {
        return element.getName();
    }

    /* (non-Javadoc)
     * @see unnamed.XmlNode#getText()
     */
    @Override
    public final String getText() {
        return element.getValue();
    }

    /* (non-Javadoc)
     * @see unnamed.XmlNode#getInt()
     */
    @Override
    public final int getInt() {
        // getValue returns the text of all descendants. Integer.parseInt throws
        // NumberFormatException on non-numeric text or surrounding whitespace.
        return Integer.parseInt( element.getValue());
    }

    /* (non-Javadoc)
     * @see unnamed.XmlNode#getBool()
     */
    @Override
    public final boolean getBool() {
        boolean res;
        // Only the exact text "false" reads as false. Any other text, such as "False", "FALSE" or
        // "0", reads as true. setBool writes only "false" or "true".
        if (element.getValue().compareTo("false") == 0) {
            res = false;
        } else {
            res = true;
        }
        return res;
    }

    /* (non-Javadoc)
     * @see unnamed.XmlNode#getDate()
     */
    @Override
    public final Date getDate() throws ParseException {
        Date res;
        try {
            // The pattern must match the one in setDate so stored values read back: day-month-year
            // with a 24-hour clock, in the default time zone. A new formatter per call avoids
            // sharing a SimpleDateFormat, which is not thread-safe.
            DateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            res = sdf.parse(element.getValue());
        } catch (Exception e) {
            throw e;
        }
        return res;
    }

    /* (non-Javadoc)
     * @see unnamed.XmlNode#getBytes()
     */
    @Override
    public final byte[] getBytes() throws UnsupportedEncodingException,
            InvalidFormatException {
        byte[] res;
        try {
            res = ByteUtils.decode(element.getValue());
        } catch (Exception e) {
            throw e;
        }
        return res;
    }

    /* (non-Javadoc)
     * @see unnamed.XmlNode#getElement()
     */
    @Override
    public final Element getElement() {
        return element;
    }

    /* (non-Javadoc)
     * @see unnamed.XmlNode#getChild(java.lang.String)
     */
    @Override
    @SneakyThrows
    public final XmlNode getChild(final String key) {
        // Only the first direct child with this name is returned. A missing child throws
        // NotAvailableException instead of returning null.
        Element e = element.getChild(key);
        if (e == null) {
            throw new NotAvailableException();
        }
        // The wrapper holds the same Element rather than a copy, so changes made through it alter
        // this tree. The element created by the constructor is discarded by setElement.
        XmlNode res = new JdomXmlNode(e.getName());
        res.setElement(e);
        return res;
    }

    /* (non-Javadoc)
     * @see unnamed.XmlNode#getChildren(java.lang.String)
     */
    @Override
    @SuppressWarnings("unchecked")
    public final ObjectList getChildren(final String key) {
        // Only direct children are searched. With no match, the result is an empty list.
        List list = element.getChildren(key);
        int size = list.size();
        ObjectList res = new VectorList();
        for (int i = 0; i < size; i++) {
            Element e = (Element) list.get(i);
            XmlNode node = new JdomXmlNode(e.getName());
            node.setElement(e);
            res.add(node);
        }
        return res;
    }

    /* (non-Javadoc)
     * @see unnamed.XmlNode#setInt(int)
     */
    @Override
    public final void setInt(final int val) {
        element.setText(String.valueOf(val));
    }

    /* (non-Javadoc)
     * @see unnamed.XmlNode#setText(java.lang.String)
     */
    @Override
    public final void setText(final String str) {
        element.setText(str);
    }

    /* (non-Javadoc)
     * @see unnamed.XmlNode#setBool(boolean)
     */
    @Override
    public final void setBool(final boolean val) {
        if ( !val ) {
            element.setText("false");
        } else {
            element.setText("true");
        }
    }

    /* (non-Javadoc)
     * @see unnamed.XmlNode#setDate(java.util.Date)
     */
    @Override
    public final void setDate(final Date date) {
        // Seconds are the finest unit kept, so milliseconds are lost on a round trip through
        // getDate.
        Format formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        element.setText(formatter.format(date));
    }

    /* (non-Javadoc)
     * @see unnamed.XmlNode#setBytes(byte[])
     */
    @Override
    public final void setBytes(final byte[] arr) {
        try {
            String enc = ByteUtils.encode(arr);
            element.setText(enc);
        } catch (Exception e) {
            throw e;
        }
    }

    /* (non-Javadoc)
     * @see unnamed.XmlNode#addChild(unnamed.XmlNode)
     */
    @Override
    public final void addChild(final XmlNode node) {
        // JDOM refuses an element that already has a parent, so a node taken from another tree
        // must be detached first.
        element.addContent(node.getElement());
    }

    /* (non-Javadoc)
     * @see unnamed.XmlNode#setElement(org.jdom.Element)
     */
    @Override
    public final void setElement(final Element e) {
        element = e;        
    }


    /**
     * The hold element in the reader
     */
    private Element element;
    /**
     * The static Tracer
     */
    private static final Logger tracer = LoggerFactory.getInstance();

}
