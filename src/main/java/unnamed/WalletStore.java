package unnamed;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

/**
 * The WalletStore class implements the SecretStore interface. 
 * It is responsible for managing the wallet entries and the wallet file.
 */
public final class WalletStore implements SecretStore {
	
	private static final Logger 	tracer = LoggerFactory.getInstance(); 
	private AccessManager        storage;
	private Codec           keys;
	private Edition  mode;
	private ObjectList entries;
	private Boolean ready = false;

	/**
	 * Accepts only a root named "wallet" and a version no higher than getVersion(), otherwise it
	 * throws InvalidFormatException or VersionMismatchException. Entries are appended to the current
	 * collection without clearing it, so the caller must empty it first, as importData does.
	 */
	private void load    (XmlDocument document) 
		throws UnsupportedEncodingException,
		       ParseException,
		       InvalidFormatException,
		       VersionMismatchException
	{
    	tracer.trace("document:%s",document);
	try {
	    XmlNode root = document.getRoot();
	    String nodename;
	    nodename = root.getName();
	    if (!nodename.equals("wallet")) {
        	tracer.trace("nodename:%s",nodename);
		throw new InvalidFormatException();
	    }
	    int version = root.getChild("version").getInt();
	    tracer.trace("version:%d",version);
		// Only newer formats are rejected; a stored version equal to or below 1 passes.
		if (version > getVersion()) {
        	tracer.warn ("only version 1 is supported:",
         		      "found=%d)",
         		      getVersion(),version);
		throw new VersionMismatchException();
		}
	    XmlNode data = root.getChild("entries");
	    ObjectList vector = data.getChildren("entry");
	    int count = vector.size();
	    boolean ok=true;
	    // In trial mode ok turns false after index 9, so at most the first 10 stored entries are
	    // loaded and the rest are ignored.
	    for (int i = 0; (i < count) && (ok); i++) {
		WalletEntry    item = new Entry();
		item.load((XmlNode)vector.get(i), storage, keys);
		entries.add  (item);
			// the trial mode loads at most 10 entries
			if ((mode == Edition.TRIAL) && (i == 9)) 
			ok=false;
	    }
    	tracer.trace("entries.size:%d",entries.size());
	}
	catch (Exception ex) {
            // Every method here logs and rethrows the same exception, so callers still receive the
            // original type.
            tracer.error("caught:%s",ex);
	    throw ex;
	}
    	tracer.exit();
    }

	/**
	 * getVersion - Gets the supported wallet format version.
	 */
	public static int getVersion() {
    	tracer.trace();
		int version;
		// Always 1; load accepts any stored version up to this value.
		version = 1;
    	tracer.trace("version:%d",version);
		return version;
    }

	/**
	 * Linear search that uses getId() as the entry key and returns the first match. It throws
	 * NotAvailableException when nothing matches, including when the collection is empty.
	 */
	private WalletEntry findEntry(
			int argId)
			throws NotAvailableException {
    	tracer.trace("argId:%d",argId);
		int i, next;
		WalletEntry result;
		try {
			result = new Entry();
			i = 0;
			next = entries.size();
			tracer.trace("next:%d",next);
			while (i < next) {
				result = (WalletEntry)entries.get(i);
				tracer.trace("result.id:%d",result.getId());
				if (argId == result.getId())
					break;
		    	i ++;
			}
			// i only reaches next when the loop ran to the end without a break, that is, on a
			// miss.
			if (i == next) {
	        	tracer.warn("id:%d not found",argId);
				throw new NotAvailableException();
			}
    		tracer.trace("argId:%d, result:%s",argId,result);
		}
		catch (Exception ex) {
	            tracer.error("caught:%s",ex);
			throw ex;
		}
    	tracer.trace("result:%s",result);
		return result;
    }

	/**
	 * ready stays false until initialize sets it true, and nothing in this class sets it back to
	 * false.
	 */
	private void checkReady() 
		throws NotInitializedException 
	{
	    if (ready == false)
		throw new NotInitializedException();
	}

	/**
	 * Returns one more than the largest id in use. It starts at -1, so an empty wallet yields 0;
	 * ids 0, 3, 1 yield 4. Gaps are never refilled, but deleting the highest entry lets its
	 * number be handed out again.
	 */
	private int nextId() {
    	tracer.trace();
		int nextId;
		try {
		    nextId =  -1;
		    int count = entries.size();
		    for (int i=0; i <count; i ++) {
				nextId = (nextId < ((WalletEntry)entries.get(i)).getId()) ? ((WalletEntry)entries.get(i)).getId() : nextId;
		    	}
		    nextId ++;
    		tracer.exit("nextId:%d",nextId);
		}
		catch (Exception ex) {
		        tracer.error("caught:%s",ex);
			throw ex;
		}
		return nextId;
    	}

	/**
	 * Builds the same wallet/version/entries tree that load reads back, with version written
	 * before entries.
	 */
	private XmlDocument toDocument() {
    	tracer.trace();
    	XmlDocument result;
		try {
	    	result = new XmlStore();
			XmlNode eversion  = new JdomXmlNode("version");
			eversion.setInt(getVersion());
			XmlNode eentries  = new JdomXmlNode("entries"); 
			int count = entries.size();
			for (int i= 0; i < count; i ++) {
		    	WalletEntry item = (WalletEntry) entries.get(i);
		    	eentries.addChild(item.getSettings());
			}
			XmlNode eroot = new JdomXmlNode("wallet");
			eroot.addChild(eversion);
			eroot.addChild(eentries);
			result = new XmlStore(eroot);
    		tracer.trace("count:%d",entries.size());
		}
		catch (Exception ex) {
		        tracer.error("caught:%s",ex);
			throw ex;
		}
    	tracer.trace("result:%s",result);
		return result;
	}

	/**
	 * getCount - Gets the count.
	 */
	@Override
	public final int getCount()
		throws NotInitializedException 
	{
    	tracer.trace();
		int count;
		try {
		    checkReady();
		    count = entries.size();
    		tracer.exit("count:%d",count);
		}
		catch (Exception ex) {
		        tracer.error("caught:%s",ex);
			throw ex;
		}
		return count;
    	}

	/**
	 * addEntry - Adds an Entry.
	 */
	@Override
	public final int addEntry(
			String 	argTitle, 
			String 	argDescription, 
			int 	argCategory, 
			int 		argEntryType,
			ArrayList		argSubItems)
		throws InvalidArgumentException, 
		       NotInitializedException, 
		       ChannelNotFoundException
	{
    	    tracer.trace("iIdEntryType=<%s> tabcSecretInfoValues=<%h>",argTitle,argDescription,argCategory,argEntryType,argSubItems);
		WalletEntry         entry;
		Date 	   now;
		int        id;
		try {
		    checkReady();
		    // The trial cap matches load: once 10 entries exist (size > 9), adding throws
		    // ChannelNotFoundException before anything is created.
		    if ((mode == Edition.TRIAL) && (entries.size() > 9)) {
            	tracer.warn("maximum of %d entries is reached",10);
			throw new ChannelNotFoundException();
	    }
		    entry = new Entry();
		    entry.setTitle   (argTitle);
		    entry.setDescription     (argDescription);
		    entry.setEntryTypeId   (argEntryType);
		    entry.setCategoryId(argCategory);
		    entry.setItems   (argSubItems);
		    // Start and end share one instant, so a new entry begins with a zero-length span.
		    now  = new Date();
    	    entry.setStart   (now );
    	    entry.setEnd     (now );
    	    // The id comes from nextId() and serves as the key for getEntry and deleteEntry; it
    	    // is also the return value.
    	    entry.setId    (nextId());
	    entries.add (entry );
		id = entry.getId();
    	    tracer.exit("id:%d",id);
		}
		catch (Exception ex) {
		        tracer.error("caught:%s",ex);
			throw ex;
		}
		return id;
	    	}

	/**
	 * getEntry - Gets a Entry item for the id specified.
	 * @param argId The id of an Entry.
	 * @return A Entry item.
	 */
	@Override
	public final WalletEntry getEntry(
			final int argId)
		throws NotAvailableException, 
		       NotInitializedException
	{
    	tracer.trace("id:%d",argId);
    	WalletEntry result;
		try {
		    checkReady();
		    result = findEntry(argId);
    		tracer.trace("id:%d, result:%s",argId,result);
		}
		catch (Exception ex) {
	        tracer.error("caught:%s",ex);
			throw ex;
		}
    	tracer.trace("result:%s",result);
		return result;
    }

	/**
	 * openEntry - Opens an Entry .
	 */
	@Override
	public final SettingsEntry openEntry(
			final String 		value,
			final int 	typeId)
		throws UnsupportedEncodingException, 
		       AccessException, 
		       ChannelException, 
		       UnsupportedAlgorithmException, 
		       CipherFailureException, 
		       InvalidArgumentException, 
		       InvalidFormatException, 
		       KeyHandleInvalidException, 
			   CryptoProviderException, 
		       NotInitializedException, 
		       NoUserAccessException, 
		       CryptoIvLenInvalidException 
	{
    	tracer.trace("typeId:%d",typeId);
		SettingsEntry result;
		try {
		    checkReady();
		    result = new EncryptedSecretInfo();
		    result.apply(storage, keys);
		    result.setValue(value);
			result.setTypeId(typeId);
		}
		catch (Exception ex) {
	        tracer.error("caught:%s",ex);
			throw ex;
		}
    	tracer.trace("result:%s",result);
		return result;
	}

	/**
	 * initialize - Initializes the class.
	 */
	@Override
	public final void initialize(
			AccessManager 	argStorage, 
			Codec 		argKeys,
			Edition argMode)
	{
    	tracer.trace("argStorage:%s argKeys:%s argMode:%s",argStorage,argKeys,argMode);
		try {
		    // Any previous entries are dropped and replaced by an empty collection. This must run
		    // before the other public methods, which all call checkReady().
		    entries = new VectorList();
		    storage = argStorage;
		    keys    = argKeys;
		    ready   = true;
		    mode = argMode;
    	    tracer.exit();
		}
		catch (Exception ex) {
	        tracer.error("caught:%s",ex);
			throw ex;
		}
    	}

	/**
	 * save - Builds the wallet document and writes it to the specified file.
	 */
	@Override
	public final void save(
			final String argFileName) 
		throws NotInitializedException 
	{
    	tracer.trace("filename:%s",argFileName);
		try {
		    checkReady();
	    	// The document reflects the entries as they are at this moment; later changes are not
	    	// included.
	    	XmlDocument 	document = toDocument();
	    	document.save(argFileName);
    		tracer.exit("filename:%s",argFileName);
		}
		catch (Exception ex) {
	        tracer.error("caught:%s",ex);
			throw ex;
		}
	}

	/**
	 * getEntryAt - Gets an Entry based on the specified Index.
	 * @param index The index of a particular Entry.
	 */
	@Override
	public final WalletEntry getEntryAt(final int index)
		throws NotInitializedException 
	{
    	tracer.trace("index:%d",index);
		WalletEntry result;
		try {
		    checkReady();
		    result = (WalletEntry)entries.get(index);
    		tracer.trace("index:%d result:%s",index,result);
		}
		catch (Exception ex) {
	        tracer.error("caught:%s",ex);
			throw ex;
		}
    	tracer.trace("result:%s",result);
		return result;
    	}

	/**
	 * clear - Clears the storage items.
	 */
	@Override
	public final void clear()
		throws NotInitializedException 
	{
    	tracer.trace();
		try {
		    checkReady();
		    entries.clear();
		    // After clearing, the wallet stays ready with zero entries.
		    entries = new VectorList();
    		tracer.exit();
		}
		catch (Exception ex) {
	        tracer.error("caught:%s",ex);
			throw ex;
		}
    	}

	/**
	 * importData - Imports the data.
	 */
	@Override
	public final void importData(final String filename) 
		throws UnsupportedEncodingException,
		       ParseException,
		       InvalidFormatException,
		       NotInitializedException,
		       VersionMismatchException 
	{
    	tracer.trace("filename:%s",filename);
		try {
		    checkReady();
		    // The entries are cleared before the existence check, so a missing file leaves the
		    // wallet empty rather than unchanged.
		    entries.clear();
			File file = new File(filename);
			if (!file.exists()) {
	            tracer.exit("file not found:%s",filename);
	   			}
			else {
			    XmlDocument document = new XmlStore();
			    document.load(filename);
			    load(document);
    			tracer.exit("filename:%s",filename);
			}
		}
		catch (Exception ex) {
	        tracer.error("caught:%s",ex);
			throw ex;
	    	}
    	}

	/**
	 * getEntryTotal - Gets the Entry total.
	 * @return The Entry total.
	 */
	@Override
	public final int getEntryTotal() 
		throws NotInitializedException 
	{
    	tracer.trace();
		int result;
		try {
		    checkReady();
		    // A constant 10, the same figure as the trial cap, returned in every mode and whatever
		    // the current count.
		    result = 10;
    		tracer.exit("result:%d",result);
		}
		catch (Exception ex) {
		        tracer.error("caught:%s",ex);
			throw ex;
		}
		return result;
    	}

	/**
	 * deleteEntry - Deletes an entry.
	 * @param argId The entry id.
	 */
	@Override
	public final void deleteEntry(final int argId) 
		throws NotAvailableException, 
		       NotInitializedException
	{
    	tracer.trace("id:%d",argId);
		try {
		    checkReady();
            	    // findEntry throws NotAvailableException before anything is removed, so an unknown
            	    // id leaves the collection untouched.
            	    WalletEntry item = findEntry(argId);
            	    entries.remove  (entries.indexOf(item));
	            tracer.exit("id:%d",argId);
    	}  
    	catch (Exception ex) {
            tracer.error("caught:%s",ex);
			throw ex;
    	}
	}

	/**
	 * toXmlString - gets the storage's content as XML text.
	 */
	@Override
	public final String toXmlString() {
    	tracer.trace();
		String xml;
		try {
	        // A fresh document is built on every call just to serialize it.
	        XmlDocument document = toDocument();
	        xml = document.toXmlString();
	        }
	    	catch (Exception ex) {
	    		tracer.error("caught:%s",ex);
			throw ex;
	    	}
    	tracer.exit("xml:%s",xml);
		return xml;
    	}
	}
