package unnamed;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.Arrays;

import lombok.SneakyThrows;

/**
 * Encrypts a text with a key protected by the password of a stored
 * credential and decrypts it again from its encoded header.
 * <br>
 * Decryption:
 * 1) Put the encoded header using setPassword(String password)
 * 2) Call parseHeader() to read the credential name from the header
 * 3) Call decrypt() to extract the text
 * <br>
 * Encryption:
 * 1) Put the text using setPassword(String password)
 * 2) Provide the credential name using setEncodedData(String data)
 * 3) Call encrypt() to encrypt the text
 * 4) Use getHeader() method to retrieve the encoded header
 */
public final class SecureDocument implements SecureDocumentApi {
    // <editor-fold defaultstate="collapsed" desc="Members">
    private static final Logger log = LoggerFactory.getInstance();
    
    /**
     * initialized is set only by initialize(); until then every other public method throws
     * NotInitializedException.
     */
    private boolean initialized;
    private String documentId;
    private Codec store;
    private CredentialStore lookup;
    private VersionNumbers listener;
    
    /**
     * Holds the plain text when encrypting and the encoded header when decrypting.
     */
    private String password;
    /**
     * Holds the credential name; parseHeader() overwrites it with the name found in the header.
     */
    private String encodedData;
    private WabizUrl header;
    /**
     * Gates decrypt(); it becomes true after getHeader() or after a successful parseHeader().
     */
    private boolean exported;
    /**
     * Gates getHeader(); it becomes true only at the end of a successful encrypt().
     */
    private boolean encrypted;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Constructors">
    /**
     * Initializes an instance of the class
     */
    public SecureDocument() {
        initialized = false;
        documentId = null;
        store = null;
        lookup = null;
        listener = null;
        
        password = null;
        encodedData = null;
        header = null;
        exported = false;
        encrypted = false;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Helper methods">

    /**
     * Protects the given key with the password of the credential named by
     * the encoded data and returns it as an ObjectList containing a single
     * DocumentHeader packet.
     * 
     * @param key Key to protect
     * @param flags Algorithm flags of the header
     * @param data Random bytes whose first four bytes become the salt
     */
    @SneakyThrows
    private ObjectList encryptBlock(Handle key, int flags, byte[] data)
    throws
            UnsupportedEncodingException,
            AccessException,
            InvalidSizeException,
            ChannelException,
            UnsupportedAlgorithmException,
            CipherFailureException,
            InvalidArgumentException,
            InvalidFormatException,
            KeyHandleInvalidException,
            NotAvailableException,
            CryptoProviderException,
            NotInitializedException,
            MissingDataException,
            BufferTooSmallException,
            NoUserAccessException, 
            CryptoIvLenInvalidException {
        
        byte[] masterDataEncKey = null;
        byte[] pwKey = null;
        Handle pwPtr = null;
        Handle masterKey = null;
        
        int mastDataEncKeySize = 0;
        
        DocumentHeader crypt;
        ObjectList docEntries;
        docEntries = new VectorList();
        
        try {
            // Key sizes are read from the data key itself, while decryptBlock takes them from the
            // header flags. createDataKey(int) creates the key with those flag-based sizes, so both
            // must agree.
            int algorithm = store.getAlgorithm(key);
            int keyLength = store.getLength(key);

            // Open password of the credential named by the encoded data
            Credential credential = lookup.openCredential(encodedData, true);
            pwPtr = store.lookupHandle(credential.decryptPassword());

            // Create a new document entry
            crypt = new DocumentHeader();
            // Entry flags are always 0 here, so both the digest and the master key use
            // WabizUrl.toTypeCode(0). decryptBlock reads these flags back from the entry.
            crypt.flags = 0;
            crypt.name = credential.getShortLabel();

            // Take the salt for the document entry
            crypt.salt = new byte[4];
            // data must hold at least four bytes, otherwise arraycopy throws
            // IndexOutOfBoundsException.
            System.arraycopy(data, 0, crypt.salt, 0, 4); // Copy 4 first bytes of salt
            // The digest uses the reversed salt and the master key uses the salt as is. For
            // example, salt {1,2,3,4} gives {4,3,2,1} here. The values 5000 and 4 below must match
            // decryptBlock exactly, or the digest check there fails.
            pwKey = copyBytes(crypt.salt);

            // Transform password to prevent brute-force attacks
            crypt.digest = store.deriveBytes(
                    WabizUrl.toTypeCode(crypt.flags),
                    pwPtr,
                    pwKey,
                    5000,
                    4);

            // Create a master key
            masterKey = store.derivePasswordKey(WabizUrl.toTypeCode(crypt.flags),
                    pwPtr,
                    crypt.salt,
                    5000,
                    algorithm,
                    keyLength,
                    null);

            // Encryption
            mastDataEncKeySize = store.readLength(WabizUrl.toFlagCode(flags));
            // Scratch buffer for the key operation; it is wiped in finally whether or not
            // wrapKey succeeds.
            masterDataEncKey = new byte[mastDataEncKeySize];
            crypt.payload = store.wrapKey(
                    WabizUrl.toFlagCode(flags),
                    masterKey,
                    key,
                    false,
                    masterDataEncKey);

            // Add item to the document entry list
            docEntries.add(crypt);
        } catch (Exception exc) {
            throw exc;
        }
        finally {
            // The password and master key handles are released on every path, as in decryptBlock.
            if (pwPtr != null) {
                store.release(pwPtr);
            }

            if (masterKey != null) {
                store.release(masterKey);
            }

            // If the failure came before allocation, the size is still 0 and the array still null.
            SecureWiper.wipe(masterDataEncKey, mastDataEncKeySize);
        }

        // The list always holds exactly one entry, which decryptBlock requires.
        return docEntries;
    }

    /**
     * Decrypts the given data with the key and decodes it to a string.
     * 
     * @param data Encrypted data
     * @param key Key to decrypt with
     * @param flags Algorithm flags of the header
     * @param encoding 0 for the first string encoding, 1 for the second
     * @return The decoded string
     */
    @SneakyThrows
    private String decryptToString(byte[] data, Handle key, int flags, int encoding)
            throws
            UnsupportedEncodingException,
            AccessException,
            ChannelException,
            UnsupportedAlgorithmException,
            CipherFailureException,
            InvalidArgumentException,
            InvalidFormatException,
            CryptoProviderException,
            CryptoIvLenInvalidException {
        
        String raw;
        
        byte[] masterDataEncKey = null;
        int mastDataEncKeySize = 0;
        byte[] base = null;
        
        try {
            // Decrypt and return the document
            if ((data == null) || (data.length == 0)) {
                // Null or empty input is rejected before any key operation.
                throw new InvalidFormatException();
            }

            // Make master key
            mastDataEncKeySize = store.readLength(WabizUrl.toKeyType(flags));
            masterDataEncKey = new byte[mastDataEncKeySize];
            base = store.sealBlock(WabizUrl.toKeyType(flags), key, masterDataEncKey, data);

            raw = new String();

            // Decode according to encoding mode
            if (encoding == 0) {
                // Encodings 0 (UTF-16) and 1 (UTF-8) mirror the choice made in encrypt(); any
                // other value in a parsed header is rejected.
                raw = StringCodec.decodeUtf16(base);
            } else if (encoding == 1) {
                raw = StringCodec.decodeUtf8(base);
            } else {
                throw new InvalidFormatException();
            }
        } catch (Exception exc) {
            throw exc;
        } finally {
            // Clean up
            SecureWiper.wipe(base,
                    base != null ? base.length : 0);
            // The decrypted bytes in base are wiped as well; only the decoded String outlives this
            // method.
            SecureWiper.wipe(masterDataEncKey, mastDataEncKeySize);
        }

        return raw;
    }

    /**
     * Creates a new data key together with random bytes
     * 
     * @param flags Algorithm flags of the header
     */
    private Packet createDataKey(int flags) {
        Packet packet;
        
        try {
            // Sizes follow the header flags, which encrypt() sets from the text length. The
            // packet's data supplies the salt for encryptBlock, so it must hold at least four
            // bytes.
            packet = store.createPacket(
                    WabizUrl.getMaxLength(flags),
                    WabizUrl.getBlockSize(flags));
        } catch (Exception exc) {
            throw exc;
        }
    
        return packet;
    }

    /**
     * Decrypts a secured document entry. The password of the credential
     * named in the DocumentHeader is checked against its digest and then
     * used to recover the data key. Result is returned as a handle.
     * 
     * @param docEntries La lista de entradas de documento
     * @param flags Los indicadores de configuración de algoritmo
     */
    @SneakyThrows
    private Handle decryptBlock(ObjectList docEntries, int flags)
            throws
            UnsupportedEncodingException,
            AccessException,
            InvalidSizeException,
            ChannelException,
            UnsupportedAlgorithmException,
            CipherFailureException,
            InvalidStateException,
            InvalidArgumentException,
            InvalidFormatException,
            KeyHandleInvalidException,
            CryptoProviderException, 
            NotInitializedException,
            MissingDataException,
            NoUserAccessException,
            WrongPasswordException,
            MissingChannelException,
            CryptoIvLenInvalidException {
        
        Handle pwPtr = null;
        Handle key = null;
        Handle decyptedData = null;
        
        byte[] masterDataEncKey = null;
        int mastDataEncKeySize = 0;
        byte[] pwKey = null;
        
        try {
            
            // Exactly one entry is accepted, matching what encryptBlock writes; anything else is
            // rejected before any credential is opened.
            if (docEntries.size() != 1) {
                throw new InvalidStateException();
            }

            // Find the required credentials based on the document name hint
            DocumentHeader crypt = (DocumentHeader) docEntries.get(0);
            Credential credential;
            
            try {
                credential = lookup.openCredential(crypt.name, true);
            } catch (NotAvailableException nfe) {
                // A missing credential is reported as MissingChannelException, so callers can
                // tell it apart from a wrong password.
                throw new MissingChannelException();
            }
            
            pwPtr = store.lookupHandle(credential.decryptPassword());

            // Transform password to prevent brute-force attacks
            pwKey = copyBytes(crypt.salt);
            // Uses the same reversed salt, 5000 and 4 as encryptBlock; any difference makes the
            // comparison below fail.
            byte[] digest;
            digest = store.deriveBytes(
                    WabizUrl.toTypeCode(crypt.flags),
                    pwPtr,
                    pwKey,
                    5000,
                    4);

            // The password is checked before any key is derived, so a wrong password gives
            // WrongPasswordException rather than a failed decryption.
            if (!Arrays.equals(digest, crypt.digest)) {
                throw new WrongPasswordException();
            }

            // Create a master key
            key = store.derivePasswordKey(
                    WabizUrl.toTypeCode(crypt.flags),
                    pwPtr,
                    crypt.salt,
                    5000,
                    WabizUrl.getMaxLength(flags),
                    WabizUrl.getBlockSize(flags),
                    null);

            // Decryption

            mastDataEncKeySize = store.readLength(WabizUrl.toFlagCode(flags));
            masterDataEncKey = new byte[mastDataEncKeySize];
            // The returned handle is not released here; the caller owns it, and decrypt() releases
            // it.
            decyptedData = store.unwrapKey(
                    WabizUrl.toFlagCode(flags),
                    key,
                    crypt.payload,
                    masterDataEncKey,
                    WabizUrl.getMaxLength(flags),
                    WabizUrl.getBlockSize(flags));
        } catch (Exception exc) {
            throw exc;
        } finally {
            // Destroy sensitive data
            if (pwPtr != null) {
                // The password and master key handles are released on every path, success or
                // failure.
                store.release(pwPtr);
            }

            if (key != null) {
                store.release(key);
            }

            SecureWiper.wipe(masterDataEncKey, mastDataEncKeySize);
        }

        return decyptedData;
    }

    /**
     * Returns a copy of the given bytes in reverse order.
     * 
     * @param data Bytes to copy
     */
    private static byte[] copyBytes(byte[] data) {
        
        byte[] output;
        
        try {
            // Copy the bytes into the vector
            output = new byte[data.length];
            // Copies first so the caller's array is left unchanged, then reverses: {1,2,3,4}
            // becomes {4,3,2,1}. A null argument throws NullPointerException at data.length.
            System.arraycopy(data, 0, output, 0, data.length);

            // Inplace reverse elements
            ByteUtils.reverse(output);
        } 
        catch (Exception exc) {
            throw exc;
        }

        return output;
    }


    /**
     * Transforms the given data with the key according to the flags. The
     * result is stored in the header and decrypted again by decrypt().
     * 
     * @param data Data to transform
     * @param key Key to transform with
     * @param flags Algorithm flags of the header
     */
    @SneakyThrows
    private byte[] encryptText(byte[] data, Handle key, int flags)
            throws
            AccessException,
            ChannelException,
            UnsupportedAlgorithmException,
            CipherFailureException,
            InvalidArgumentException,
            InvalidFormatException,
            CryptoProviderException,
            CryptoIvLenInvalidException {
        
        byte[] retval;
        
        byte[] masterDataEncKey = null;
        int mastDataEncKeySize = 0;
        
        try {
            // toKeyType(flags) must select the same algorithm that decryptToString uses when
            // reading the result back.
            mastDataEncKeySize = store.readLength(WabizUrl.toKeyType(flags));
            masterDataEncKey = new byte[mastDataEncKeySize];
            retval = store.computeMac(
                    WabizUrl.toKeyType(flags),
                    key,
                    false,
                    masterDataEncKey,
                    data);
        } catch (Exception exc) {
            throw exc;
        } finally {
            SecureWiper.wipe(masterDataEncKey, mastDataEncKeySize);
        }

        return retval;
    }

    
    /**
     * Throws if the instance has not been initialized yet.
     */
    @SneakyThrows
    private void checkInitialized() {
        // @SneakyThrows lets the checked NotInitializedException escape callers that do not
        // declare it.
        if (!initialized) throw new NotInitializedException();
    }

    /**
     * Returns the first six bytes obtained for the document id.
     * @return The six bytes
     */
    private byte[] generateSalt() {
        
        byte[] data;
        
        try {
            data = new byte[6];
            // Takes the first six bytes loaded for the document id, so every encryption with this
            // id gets the same salt. Fewer than six bytes throws IndexOutOfBoundsException.
            System.arraycopy(LicenseManager.loadSerial(documentId), 0, data, 0, data.length);
        }  catch (Exception exc) {
            throw exc;
        }

        return data;    
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Utility methods">

    /**
     * Gets the encoded data set for this instance, or null if there is none.
     */
    @Override
    public final String getEncodedData() {
        
        String __retval = null;
        try
        {
            checkInitialized();

            if (encodedData != null)
            {
                __retval = encodedData;
            }
        } catch(Exception exc) {
            throw exc;
        }
        return __retval;
    }

    @Override
    public final void setPassword(String newPassword) throws InvalidArgumentException
    {
      try
      {
        checkInitialized();

        // Override the password
        if ((newPassword == null) || (newPassword.length() == 0))
        {
            // Null or empty text is rejected, and the previous value stays in place.
            throw new InvalidArgumentException();
        }
        else if (password != null)
        {
            password = null;
        }
        password = new String(newPassword);
        } catch(Exception exc) {
            throw exc;
        }

    }

    @Override
    public final void initialize(String id, Codec codec, CredentialStore credentialStore, VersionNumbers levelListener)
    {
      try
      {
        // A null id throws NullPointerException here, before initialized is set, so the instance
        // stays unusable. The other arguments are stored unchecked.
        documentId = new String(id);
        store = codec;
        lookup = credentialStore;
        listener = levelListener;
        // Calling this again replaces the services without resetting the password, header or state
        // flags.
        initialized = true;
        } catch(Exception exc) {
            throw exc;
        }

    }

    @Override
    @SneakyThrows
    public final void encrypt() throws 
            UnsupportedEncodingException,
            ParseException,
            AccessException,
            InvalidSizeException,
            ChannelException,
            UnsupportedAlgorithmException,
            CipherFailureException,
            InvalidArgumentException,
            InvalidFormatException,
            KeyHandleInvalidException,
            MissingPasswordException,
            NotAvailableException,
            CryptoProviderException,
            NotInitializedException,
            MissingDataException,
            BufferTooSmallException,
            ChannelNotFoundException,
            NoUserAccessException,
            VersionMismatchException,
            ChannelNotSetException, 
            CryptoIvLenInvalidException {
        
        Packet data = null;
        Handle key = null;
        byte[] pwBytes;
        byte[] pwString;
        
        try {
            // Make sure the instance is initialized
            checkInitialized();
            LicenseManager.isDemoExpired();

            // If no password is available, abort
            if (password == null) {
                // Both the text and the credential name are required before any key material is
                // created.
                throw new MissingPasswordException();
            } 
            else if (encodedData == null) {
                throw new ChannelNotSetException();
            }

            // --------------------------------------------------------------
            // Step 1. Prepare the header and the data key
            // --------------------------------------------------------------
            encrypted = false;
            // Reset first, so a failure below leaves getHeader() throwing NotEncryptedException
            // instead of returning a partial header.
            header = null;

            // Store the required options in the document header
            header = new WabizUrl();
            header.hashAlgorithm = 0;
            header.keyAlgorithm = 0;

            // Store the selected encoding type in the document header
            pwBytes = StringCodec.encodeUtf16(password);
            pwString = StringCodec.encodeUtf8(password);
            // The shorter encoding is kept, and on a tie encoding 0 (UTF-16) wins. pwBytes ends up
            // holding the bytes that get encrypted.
            if (pwBytes.length <= pwString.length) {
                header.encoding = 0;
            } else {
                header.encoding = 1;
                pwBytes = pwString;
            }

            // Flags depend on the encoded length: 15 bytes gives flags 1, and 16 or more gives
            // flags 0. They select the key sizes and algorithms for every later step.
            if (pwBytes.length < 16) {
                header.flags = 1;
            } else {
                header.flags = 0;
            }

            // Create the data key
            data = createDataKey(header.flags);
            // key is released in finally on every path; clearing data.handle below leaves the
            // packet without a reference to it.
            key = data.handle;

            // --------------------------------------------------------------
            // Step 2. Protect the data key
            // --------------------------------------------------------------
            // Detach the key from the packet
            data.handle = null;

            // Generate the salt
            header.salt = generateSalt();

            // Perform encryption
            header.entries = encryptBlock(key, header.flags, data.data);

            // --------------------------------------------------------------
            // Step 3. Encrypt the text
            // --------------------------------------------------------------
            // Clear salt for password encryption
            header.passwordSalt = null;

            // decryptToString reads this back using the same flags and header.encoding.
            header.encryptedData = encryptText(pwBytes, key, header.flags);

            // --------------------------------------------------------------
            // Step 4. Report the result
            // --------------------------------------------------------------
            listener.setLevel(1);
            // Set last, after the listener, so only a completed run makes getHeader() usable.
            encrypted = true;
        } catch (Exception exc) {
            throw exc;
        } finally {
            // The data key is released whether or not encryption succeeded.
            if (key != null) store.release(key);
        }
    }

    @Override
    public final void setEncodedData(String data)
    {
      try
      {
        checkInitialized();
        
        // Cleared before copying, so a null argument leaves encodedData null and throws
        // NullPointerException.
        encodedData = null;
        encodedData = new String(data);
        } catch(Exception exc) {
            throw exc;
        }
    }
    
    /**
     * Gets the header information for the document encrypted last time
     * by this instance.
     * @return The encoded header
     */
    @Override
    @SneakyThrows
    public final String getHeader() {
        String retval;

        try
        {
            // Make sure the instance is initialized
            checkInitialized();

            // If nothing has been encrypted, error
            if (!encrypted) {
                throw new NotEncryptedException();
            }
            else {
                retval = header.encode();
                // Marking the header as exported lets decrypt() run on this instance without
                // parseHeader().
                exported = true;
            }
        } catch (Exception exc) {
            throw exc;
        }

        return retval;
    }

    /**
     * Parses the document header from the text set with setPassword.
     * The resulting elements can be analyzed before the entire document gets
     * to be actually decrypted.
     */
    @Override
    @SneakyThrows
    public final void parseHeader()
    {
        try
        {
            // Make sure the instance is initialized
            checkInitialized();

            // If not password is available, abort
            if (password == null) {
                throw new MissingPasswordException();
            }

            // Make sure the information gets parsed correctly
            exported = false;
            // Cleared before parsing, so a failed parse leaves decrypt() throwing
            // NotExportedException.
            header = null;

            // Parse the header
            header = new WabizUrl();
            // The raw text is tried first, then a trimmed copy; if both fail, the second exception
            // propagates.
            try {
                // First attempt is without trimming
                header.decode(password);
            } catch (Exception exc) {
                // Second attempt is after trimming is performed locally
                header.decode(password.trim());
            }

            
            // The only piece of information present is the document name that
            // requires the document to be decrypted using it.
            if (header.entries.size() != 1) {
                throw new InvalidStateException();
            }
            
            DocumentHeader crypt = (DocumentHeader) header.entries.get(0);

            // Store the document name
            encodedData = null;
            // Replaces any credential name set before with the one named in the header.
            encodedData = new String(crypt.name);

            // Set only after every check above has passed.
            exported = true;
        } catch (Exception exc) {
            throw exc;
        }
    }

    @Override
    @SneakyThrows
    public final String decrypt() throws
        UnsupportedEncodingException, 
        ParseException, 
        AccessException, 
        InvalidSizeException, 
        ChannelException, 
        UnsupportedAlgorithmException, 
        CipherFailureException, 
        InvalidStateException, 
        InvalidArgumentException, 
        InvalidFormatException, 
        KeyHandleInvalidException, 
        NotExportedException, 
        CryptoProviderException, 
        NotInitializedException, 
        MissingDataException,    
        ChannelNotFoundException, 
        NoUserAccessException, 
        VersionMismatchException, 
        WrongPasswordException, 
        MissingChannelException, 
        CryptoIvLenInvalidException {
        
        String __retval = null;
        Handle key = null;
        try
        {
            // Make sure the instance is initialized
            checkInitialized();
            LicenseManager.isDemoExpired();

            // If the header has not been parsed, error
            if (!exported) {
                // Requires parseHeader() or getHeader() to have succeeded on this instance.
                throw new NotExportedException();
            }

            // Recover the data key from the document entries
            key = decryptBlock(header.entries, header.flags);

            // Finally, decrypt the text from the document data
            __retval = decryptToString(header.encryptedData, key, header.flags, header.encoding);

            listener.setLevel(2);
        } catch(Exception exc) {
            throw exc;
        } finally {
            // The data key is released even if decoding or the listener throws.
            if (key != null) store.release(key);
        }
        
        return __retval;
    }
    
    /**
     * Gets whether the text set with setPassword can be parsed as a header.
     * @return true if it can be parsed
     */
    @Override
    @SneakyThrows
    public final boolean isPasswordValid() {
        boolean _retval = false;
        try
        {
            // Make sure the instance is initialized
            checkInitialized();

            // If there is no data present, error
            if (password == null) {
                throw new MissingPasswordException();
            }

            // Try to parse the header from password
            WabizUrl tempHeader = new WabizUrl();
            // A temporary header is used, so the parsed header and the exported flag stay as they
            // are.
            try {
                // First attempt is without trimming
                tempHeader.decode(password);
                _retval = true;
            } catch (Exception exc) {
                // Second attempt is after trimming is performed locally
                try {
                    tempHeader.decode(password.trim());
                    _retval = true;
                }
                catch(Exception exc2) {
                    // Parse failures give false, but a missing password or an uninitialized
                    // instance still throws.
                    _retval = false;
                }                
            }
        } catch(Exception exc) {
            throw exc;
        }
        return _retval;
    }
// </editor-fold>
}
