/*
 * Represents one wallet entry: an id, label, description, creation and last-modification dates, an
 * entry type id, a category id and a list of secret values. load() rebuilds all of these from an
 * "entry" XML node and turns each secretInfoValue child into an EncryptedSecretInfo that is given
 * the access manager and codec. getSettings() writes the same child names back and has each secret
 * value serialise itself. Dates go through one shared formatter in both directions, and the date
 * and label getters hand out copies.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Serialises to and from an "entry" XML node. Through the interface, getTitle/setTitle carry label.
 */
public final class Entry implements WalletEntry
{
	private int id ;
	private int entryTypeId;
	private int categoryId;
	private String label;
	private String description;
	private Date creationDate;
	private Date lastModificationDate;
	private ArrayList secretInfoValues = new ArrayList();
	
	/**
	 * The pattern yields exactly 16 characters (2+1+2+1+4+1+2+1+2), which is why formatDate and
	 * parseDate test for length 16; seconds are not part of the pattern.
	 */
	private static SimpleDateFormat dateFormat
	  = new SimpleDateFormat("dd-MM-yyyy HH:mm");

    private final static Logger log = LoggerFactory.getInstance();
	
	// dates are written with a zero seconds part
	private static String formatDate(final Date date)
	{
		String result = dateFormat.format(date);
		// A 16-character result gets ":00" appended, giving 19 characters; a longer result, for
		// example one with more than four year digits, is left as it is.
		if (result.length() == 16)
			result = result + ":00";
		return result;
	}
    
	private static Date parseDate(final String str)
	throws ParseException
	{
		String source = str;
		// The ":00" appended here is never read back: DateFormat.parse reads only as much text as
		// the pattern needs, so seconds in stored text are ignored and the parsed date has zero
		// seconds.
		if (source.length() == 16)
			source = source + ":00";
	        
		Date result = dateFormat.parse(source);
		return result;
	}
    
	@Override
	public final SettingsEntry getEntry(final int id)
	throws KeyHandleInvalidException
	{
		SettingsEntry result = null;
		SettingsEntry secret;
		int i = 0,
		size = secretInfoValues.size();
		
		// Matches on each value's getTypeId(); the first match wins, and KeyHandleInvalidException is thrown
		// when nothing matches, also before load() or setItems() has filled the list.
		while (i < size)
		{
			secret = (SettingsEntry)secretInfoValues.get(i);
			if (secret.getTypeId() == id)
			{
				result = secret;
				break;
			}
			i++;
		}
        
		if (result == null)
		{
			throw new KeyHandleInvalidException();
		}
		
		return result;
	}
	
	@Override
	public final XmlNode getSettings()
	{
		XmlNode result = new JdomXmlNode("entry");
		XmlNode tempStr;
		
		tempStr = new JdomXmlNode("id");
		tempStr.setInt(id);
		result.addChild(tempStr);

		tempStr = new JdomXmlNode("label");
		tempStr.setText(label);
		result.addChild(tempStr);

		tempStr = new JdomXmlNode("description");
		tempStr.setText(description);
		result.addChild(tempStr);   
		
		tempStr = new JdomXmlNode("creationDate");
		tempStr.setText(formatDate(creationDate));
		result.addChild(tempStr); 

		// an empty node is written when there is no modification date
		tempStr = new JdomXmlNode("lastModificationDate");
		if (lastModificationDate != null)
		{
			tempStr.setText(formatDate(lastModificationDate));
		}
		result.addChild(tempStr);
		
		tempStr = new JdomXmlNode("entryTypeId");
		tempStr.setInt(entryTypeId);
		result.addChild(tempStr);

		tempStr = new JdomXmlNode("categoryId");
		tempStr.setInt(categoryId);
		result.addChild(tempStr); 
		
		// Secret values are written in list order under secretInfoValues; load() reads back only
		// the children named secretInfoValue.
		XmlNode secNode = new JdomXmlNode("secretInfoValues");
		int size = secretInfoValues.size();
		
		for (int i = 0; i < size; i++)
		{
			SettingsEntry settingsEntry
			  = (SettingsEntry)secretInfoValues.get(i);
			  
			secNode.addChild(settingsEntry.getSettings());
		}
		result.addChild(secNode); 

		return result;
	}
	
	@Override
	public final Date getEnd()
	{
		Date result = null;
		// A clone is returned so callers cannot change the stored date; null means no modification
		// date has been set or loaded.
		if (lastModificationDate != null)
			result = (Date)lastModificationDate.clone();
		return result;
	}
	
	@Override
	public final Date getStart()
	{
        Date result = null;
        if (creationDate != null)
            result = (Date)creationDate.clone();
        return result;
	}
	
	@Override
	public final int getId()
	{
        return id;
	}
	
	@Override
	public final String getTitle()
	{
        String result = null;
        if (label != null)
            result = new String(label);
        return result;
	}
	
	@Override
	public final int getCategoryId()
	{
        return categoryId;
	}
	
	@Override
	public final void load(final XmlNode settings,
	                       final AccessManager am, final Codec kh)
	throws UnsupportedEncodingException, ParseException,
	       InvalidFormatException
	{
        XmlNode secNode;
        VectorList infoValues = new VectorList();
        // Any root other than "entry" is rejected before a field is touched, so a wrong node
        // leaves the entry unchanged.
        if (settings.getName().equals("entry") == false)
        {
            throw new InvalidFormatException();
        }
        
        // Fields are assigned one by one, so an exception part-way, such as a ParseException on
        // creationDate, leaves the fields before it already overwritten.
        id = settings.getChild("id").getInt();
        
        String temp;
                
        temp = settings.getChild("label").getText();
        label = temp;
                
        temp = settings.getChild("description").getText();
        description = temp;
                
        String date = settings.getChild("creationDate").getText();
        creationDate = parseDate(date);
        
        XmlNode node = settings.getChild("lastModificationDate");
        // A missing or empty lastModificationDate node keeps whatever value the field already had
        // instead of clearing it.
        if (node != null)
        {
            String moddate = node.getText();
            
            if (moddate != null && moddate.equals("") == false)
            {
                lastModificationDate = parseDate(moddate);
            }
        }
        entryTypeId = settings.getChild("entryTypeId").getInt();
        
        categoryId = settings.getChild("categoryId").getInt();

        secNode = settings.getChild("secretInfoValues");
        // The secret list is replaced rather than appended to, so values from an earlier load() or
        // setItems() are dropped.
        secretInfoValues = new ArrayList();
        infoValues = (VectorList)secNode.getChildren("secretInfoValue");
        int count = infoValues.size();
        
        for (int i = 0; i < count; i++)
        {
            SettingsEntry info = new EncryptedSecretInfo();
            // Each value receives the access manager and codec before its XML node is applied to
            // it.
            info.apply(am, kh);
            info.setSettings((XmlNode)infoValues.get(i));
            secretInfoValues.add(info);
        }
	}
	
	@Override
	public final void setEntryTypeId(final int id)
	{
        entryTypeId  = id;
	}
	
	@Override
	public final void setItems(final ArrayList items)
    throws InvalidArgumentException
	{
        if (items == null)
            throw new InvalidArgumentException();
        
        // The given list itself is kept, not a copy, so later changes by the caller show up in
        // getEntry() and getSettings().
        secretInfoValues = items;
	}
	
	@Override
	public final void setTitle(final String value)
    throws InvalidArgumentException
	{
        if (value == null)
            throw new InvalidArgumentException();
    
        label = value;
	}
	
	@Override
	public final void setDescription(final String value)
    throws InvalidArgumentException
	{
        if (value == null)
            throw new InvalidArgumentException();
    
        description = value;
	}
	
	@Override
	public final void setId(final int id)
	{
        this.id = id;
	}
	
	@Override
	public final void setStart(final Date value)
    throws InvalidArgumentException
	{
        if (value == null)
            throw new InvalidArgumentException();
    
        creationDate = value;
	}
	
	@Override
	public final void setEnd(final Date value)
    throws InvalidArgumentException
	{
        if (value == null)
            throw new InvalidArgumentException();
    
        lastModificationDate = value;
	}

	@Override
	public final void setCategoryId(final int id)
	{
        categoryId = id;
	}
}
