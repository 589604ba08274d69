package unnamed;

/**
 * An entry of an encrypted document header
 */
public final class DocumentHeader {
    private static final Logger log = LoggerFactory.getInstance();
    
    // <editor-fold defaultstate="collapsed" desc="Members">
    /**
     * Algorithm flags of the document entry
     */
    protected int flags;

    /** Name of the credential that protects the entry */
    protected String name;

    /** Salt vector for deriving the password key */
    protected byte[] salt;

    /** Password digest used to check the password */
    protected byte[] digest;

    /** Protected key data */
    protected byte[] payload;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Constructors">
    /**
     * Creates a new instance
     */
    protected DocumentHeader() {
        // All fields start empty. encryptBlock in SecureDocument sets every one, with a four-byte
        // salt and flags left at 0.
        flags = 0;
        name = null;
        salt = null;
        digest = null;
        payload = null;
    }
    // </editor-fold>
}
