package unnamed;

import java.io.File;
import java.io.UnsupportedEncodingException;

/**
 * This class holds all the credentials that are loaded on the program
 */
public final class ChannelStore implements CredentialStore {
    
    /**
     * Initialize the internals
     */
    public ChannelStore() {
        initialized = false;
        session = null;
        codec = null;
        channels = null;
        mode = Edition.UNKNOWN;
    }

    /* (non-Javadoc)
     * @see unnamed.CredentialStore#initialize(unnamed.AccessManager, unnamed.Codec, unnamed.Edition)
     */
    @Override
    public void initialize(final AccessManager session,
            final Codec codec, final Edition ed) {
        // Any earlier list is replaced by an empty one. Until this runs, checkLoaded makes the
        // public methods throw NotInitializedException.
        channels = new VectorList();
        this.session = session;
        this.codec = codec;
        mode = ed;
        initialized = true;
    }

    /* (non-Javadoc)
     * @see unnamed.CredentialStore#size()
     */
    @Override
    public int size() throws NotInitializedException {
        int res;
        try {
            checkLoaded();
            // The count includes inactive credentials.
            res = channels.size(); 
        } catch (Exception e) {
            throw e;
        }
        return res;
    }
    
    /**
     * Check if the structure has been loaded
     * @throws NotInitializedException
     */
    private void checkLoaded() throws NotInitializedException {
        if ( !initialized ) {
            throw new NotInitializedException();
        }
    }
    
    /* (non-Javadoc)
     * @see unnamed.CredentialStore#addCredential(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public int addCredential(final String shortLabel,
            final String label, final String description, final String password)
            throws UnsupportedEncodingException, AccessException,
            ChannelException, UnsupportedAlgorithmException, CipherFailureException,
            InvalidArgumentException, InvalidFormatException, KeyHandleInvalidException,
            CryptoProviderException, NotInitializedException, ShortLabelReservedException,
            ChannelNotFoundException, NoUserAccessException, AlreadyExistsException,
            CryptoIvLenInvalidException {
        int res;
        try {
            checkLoaded();
            LicenseManager.isDemoExpired();
            // The trial edition allows at most one active credential. A further add is refused
            // before anything is built.
            if ( mode == Edition.TRIAL && countEnabled() > 0 ) {
                throw new ChannelNotFoundException();
            }
            CredentialImpl.checkReserved(shortLabel);
            Credential cred = new CredentialImpl();
            cred.setContext(session, codec);
            cred.setShortLabel(shortLabel);
            cred.setLabel(label);
            cred.setDescription(description);
            cred.encryptPassword(password);
            try {
                String code = cred.getShortLabel();
                // Only active credentials block a short label, so a label freed by
                // removeCredential can be added again.
                for (int i = 0; i < channels.size(); i++) {
                    if (((Credential) channels.get(i)).isActive()
                            && code.compareTo(
                                    ((Credential) channels.get(i)).getShortLabel())
                            == 0) {
                        throw new AlreadyExistsException();
                    }
                }
            } catch (Exception e) {
                throw e;
            }
            // Ids are one past the highest id in the list, counting inactive entries. For example,
            // ids 1, 4 and 2 give 5, and an empty list gives 1.
            cred.setId(nextId());
            cred.setActive(true);
            channels.add(cred);
            res = cred.getId();
        } catch (Exception e) {
            throw e;
        }
        return res;
    }
    
    /**
     * Get the next free Id that can be used. The index id 
     * always increments
     * @return The next free Id that can be used
     * @throws NotInitializedException
     */
    private int nextId() throws NotInitializedException {
        int res;
        try {
            int next = 0;
            // Inactive entries count here, so ids of removed credentials are never handed out
            // again.
            for (int i = 0; i < channels.size(); i++) {
                next = 
                    next < ((Credential) channels.get(i)).getId() 
                    ? ((Credential) channels.get(i)).getId() 
                            : next;
            }
            res = next + 1;
        } catch (Exception e) {
            throw e;
        }
        return res;
    }

    /* (non-Javadoc)
     * @see unnamed.CredentialStore#getCredential(int)
     */
    @Override
    public Credential getCredential(final int index) throws NotInitializedException {
        Credential cred;
        try {
            checkLoaded();
            // This uses the argument as a list position, not as a credential id. findCredential
            // matches on getId.
            cred = (Credential) channels.get(index);
        } catch (Exception e) {
            throw e;
        }
        return cred;
    }
    
    /* (non-Javadoc)
     * @see unnamed.CredentialStore#export()
     */
    @Override
    public String export() throws NotInitializedException {
        String xml;
        try {
            xml = buildDocument().toXmlString();
        } catch (Exception e) {
            throw e;
        }
        return xml;
    }

    /* (non-Javadoc)
     * @see unnamed.CredentialStore#clear()
     */
    @Override
    public void clear() throws NotInitializedException {
        try {
            checkLoaded();
            channels.clear();
            channels = null;
            channels = new VectorList();
        } catch (Exception e) {
            throw e;
        }
    }

    /* (non-Javadoc)
     * @see unnamed.CredentialStore#load(java.lang.String)
     */
    @Override
    public void load(final String path) throws UnsupportedEncodingException,
            InvalidFormatException, NotInitializedException,
            VersionMismatchException {
        try {
            checkLoaded();
            // The list is emptied before the path is checked, so a missing file leaves the store
            // empty without an error.
            channels.clear();
            File f = new File(path);
            if ( f.exists() ) {
                XmlDocument doc = new XmlStore();
                doc.load(path);
                applyDocument(doc);
            }
        } catch (Exception e) {
            throw e;
        }        
    }

    /**
     * Apply all the loaded informations to the channels vectors
     * @param doc The XmlDocument that contains the data
     * @throws UnsupportedEncodingException
     * @throws InvalidFormatException
     * @throws NotInitializedException
     * @throws VersionMismatchException The version is not correct
     */
    private void applyDocument(final XmlDocument doc)
    throws UnsupportedEncodingException, InvalidFormatException,
    NotInitializedException, VersionMismatchException {
        try {
            XmlNode root = doc.getRoot();
            //header
            if ( root.getName().compareTo("rootChannels") != 0 ) {
                throw new InvalidFormatException();
            }
            //contents
            XmlNode vernode = root.getChild("version");
            int version = vernode.getInt();
            // files written by a newer version are refused
            if (version > 1) {
                throw new VersionMismatchException();
            }
            XmlNode chls = root.getChild("channels");
            ObjectList array = chls.getChildren(CredentialImpl.channelKey);
            int size = array.size();
            // done drops to 0 after the first active entry in trial mode, which ends the loop. In
            // other modes every entry is loaded.
            for (int i = 0, done = 1; i < size && done != 0; i++) {
                Credential cred = new CredentialImpl();
                cred.setContext(session, codec);
                cred.fromNode((XmlNode) array.get(i));
                channels.add(cred);
                // the trial edition only loads up to the first active credential
                if (mode == Edition.TRIAL && cred.isActive()) {
                    done = 0;
                }
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /* (non-Javadoc)
     * @see unnamed.CredentialStore#findCredential(int)
     */
    @Override
    public Credential findCredential(final int id)
    throws NotAvailableException, NotInitializedException {
        Credential ret;
        try {
            checkLoaded();
            ret = findById(id);
        } catch (Exception e) {
            throw e;
        }
        return ret;
    }

    /**
     * Get the credential with the given Id
     * @param id The id of the credential
     * @return The credential with the given Id
     * @throws NotAvailableException
     * @throws NotInitializedException
     */
    private Credential findById(final int id)
    throws NotAvailableException, NotInitializedException {
        Credential ret = null;
        try {
            int i = 0;
            for (; i < channels.size(); i++) {
                ret = (Credential) channels.get(i);
                if (id == ret.getId()) {
                    break;
                }
            }
            // i reaches size only when no entry matched. ret is reset so that the last entry
            // examined is not returned.
            if (i == channels.size()) {
                ret = null;
                throw new NotAvailableException();
            }
        } catch (Exception e) {
            throw e;
        }
        return ret;
    }

    /* (non-Javadoc)
     * @see unnamed.CredentialStore#openCredential(java.lang.String, boolean)
     */
    @Override
    public Credential openCredential(final String shortLabel, boolean activeOnly)
    throws NotAvailableException, NotInitializedException {
        Credential ret = null;
        try {
            checkLoaded();
            int i = 0;
            for (; i < channels.size(); i++) {
                ret = (Credential) channels.get(i);
                // Only active credentials can be opened, so removed ones are not found here.
                if (shortLabel.compareTo(ret.getShortLabel()) == 0 && true == ret.isActive()) {
                    break;
                }
            }
            if (i == channels.size()) {
                ret = null;
                throw new NotAvailableException();
            }
        } catch (Exception e) {
            throw e;
        }
        return ret;
    }

    /* (non-Javadoc)
     * @see unnamed.CredentialStore#removeCredential(int)
     */
    @Override
    public void removeCredential(final int id)
    throws NotAvailableException, NotInitializedException {
        try {
            checkLoaded();
            LicenseManager.isDemoExpired();
            Credential cred = findById(id);
            // Removal only marks the entry inactive. It stays in the list, in size(), in exported
            // documents and in the id sequence.
            cred.setActive(false);
        } catch (Exception e) {
            throw e;
        }
    }

    /* (non-Javadoc)
     * @see unnamed.CredentialStore#save(java.lang.String)
     */
    @Override
    public void save(final String path)
    throws NotInitializedException {
        try {
            checkLoaded();            
            XmlDocument doc = buildDocument();
            doc.save(path);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Build an XmlDocument to contain all the loaded information
     * @return The XmlDocument that contain all the loaded information
     * @throws NotInitializedException
     */
    private XmlDocument buildDocument() throws NotInitializedException {
        XmlDocument doc;
        try {
            doc = new XmlStore();
            XmlNode ver = new JdomXmlNode("version");
            // This must equal getVersion and stay within the limit accepted by applyDocument.
            ver.setInt(1);
            XmlNode chls = new JdomXmlNode("channels");
            for (int i = 0; i < channels.size(); i++) {
                chls.addChild(((Credential) channels.get(i)).toNode());
            }
            XmlNode root = new JdomXmlNode("rootChannels");
            root.addChild(ver);
            root.addChild(chls);
            doc = new XmlStore(root);
        } catch (Exception e) {
            throw e;
        }
        return doc;
    }

    /**
     * Count the number of enabled credentials
     * @return The number of enabled credentials
     * @throws NotInitializedException 
     */
    private int countEnabled() throws NotInitializedException {
        int ret;
        try {
            int num = 0;
            for (int i = 0; i < channels.size(); i++) {
                // Only active entries count toward the trial limit.
                num = ((Credential) channels.get(i)).isActive() ? num + 1 : num;
            }
            ret = num;
        } catch (Exception e) {
            throw e;
        }
        return ret;
    }

    /**
     * Return the current Version
     * @return The current Version
     */
    public static int getVersion() {
        return 1;
    }
    
    /**
     * Array of channels
     */
    private ObjectList channels;
    /**
     * The context of the operation
     */
    private AccessManager session;
    /**
     * The codec handed to each credential
     */
    private Codec codec;
    /**
     * Has the file been loaded or not
     */
    private boolean initialized;
    /**
     * The edition mode.
     */
    private Edition mode;
    /**
     * The shared tracer
     */
    private static final Logger tracer = LoggerFactory.getInstance();

}
