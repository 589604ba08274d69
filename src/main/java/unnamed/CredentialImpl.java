package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Random;

/**
 * This class implements the credential object and its access.
 *
 * <p>The credential object holds the encrypted password. The password is encrypted with the session key using the currently active algorithm. </p>
 */
public final class CredentialImpl implements Credential {

	/**
	 * Class logger instance
	 */
	private static final Logger log = LoggerFactory.getInstance();

	/**
	 * Node attribute name that is used by the credential object when it serializes/deserializes itself to/from a node
	 */
	protected static String channelKey = "channel";
	/** Node attribute name that is used by the credential object when it serializes/deserializes itself to/from a node */
	private static String idKey = "id";
	/** Node attribute name that is used by the credential object when it serializes/deserializes itself to/from a node */
	private static String activeKey = "active";
	/** Node attribute name that is used by the credential object when it serializes/deserializes itself to/from a node */
	private static String shortLabelKey = "shortLabel";
	/** Node attribute name that is used by the credential object when it serializes/deserializes itself to/from a node */
	private static String labelKey = "label";
	/** Node attribute name that is used by the credential object when it serializes/deserializes itself to/from a node */
	private static String descriptionKey = "description";
	/** Node attribute name that is used by the credential object when it serializes/deserializes itself to/from a node */
	private static String encryptedPwdValueKey = "encryptedPwdValue";
	/** Node attribute name that is used by the credential object when it serializes/deserializes itself to/from a node */
	private static String encryptedPwdIVKey = "encryptedPwdIV";
	/** Node attribute name that is used by the credential object when it serializes/deserializes itself to/from a node */
	private static String encryptedPwdMechTypeKey = "encryptedPwdMechType";

	/** true if the credential object has been initialized. */
	private boolean initialized;
	
	/** pointer to the session */
	private AccessManager session;
	
	/** pointer to the encryption codec used by the profile store for all profiles */
	private Codec crypto;
	
	/** credential id. used to identify the credential in the various functions */
	private int id;
	
	/** true if the credential is active */
	private boolean active;
	
	/** three character short label */
	private String shortLabel;
	
	/** human readable label to identify the credential */
	private String label;
	
	/** additional description for the user */ 
	private String description;

	/** encrypted password value */
	private byte[] encryptedPwdValue;
	
	/** IV value used with the encrypted password. This is required to decrypt the password. */
	private byte[] encryptedPwdIV;
	
	/** type of encryption mechanism used to encrypt the password value. */
	private int encryptedPwdMechType;

	
	/**
	 * Checks if a short label consisting of 3 alphanumeric characters equals a reserved short label.
	 * 
	 * @param label consisting of 3 alphanumeric characters
	 * @throws ShortLabelReservedException thrown when the check failed. Means that the label is reserved.
	 */
	public static void checkReserved(String label) throws ShortLabelReservedException {
		// The list is rebuilt on every call, so the reserved set is exactly these two entries. A
		// null label throws NullPointerException here rather than ShortLabelReservedException.
		ObjectList podsReservedNames = new VectorList();
		podsReservedNames.add("WBZ");
		podsReservedNames.add("000");

		int count = podsReservedNames.size();
		for (int i = 0; i < count; i++) {
			// This is an exact, case-sensitive match, so "wbz" does not count as reserved.
			if (label.compareTo((String) podsReservedNames.get(i)) == 0) {
				throw new ShortLabelReservedException();
			}
		}
	}
	
	/**
	 * Generates a three digit short label consisting of alphanumeric characters (A-Z and 0-9). This label should be used for bootstrap or user visual identification of the credential.
	 * 
	 * @return 3 digit short label 
	 */
	public static String generateShortLabel() {
		int LABELL = getShortLabelLength();
		String ALPHABET = getAlphabet();
		int ALSIZE = ALPHABET.length();

		StringBuilder builder;
		Random randomGen;
		randomGen = new Random();

		boolean reserved;
		// Draws fresh labels until one passes checkReserved. The loop ends only when the candidate
		// is not reserved, so the result is never "WBZ" or "000".
		do {
			builder = new StringBuilder();
			for (int j = 0; j < LABELL; j++) {
				// Each character is drawn from the alphabet by index, so the label holds only
				// upper-case letters and digits and always has getShortLabelLength() characters.
				builder.append(ALPHABET.charAt(randomGen.nextInt(ALSIZE)));
			}

			reserved = true;
			try {
				checkReserved(builder.toString());
				reserved = false;
			} catch (ShortLabelReservedException e) {/* Ignore to force another round */}
		} while (reserved);

		String label = builder.toString();
		return label;
	}
	
	/**
	 * Returns the list of valid characters for alphanumeric short labels. Should be used to check that the short label complies with the rules.
	 *
	 * @return string containing the alphabet for the short label.
	 */
	public static String getAlphabet() {
		// Upper-case letters and digits only. setShortLabel rejects any character outside this
		// string, so lower-case input such as "ab1" is invalid.
		String dgtAlphabet = new String("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789");
		
		return dgtAlphabet;
	}

	/**
	 * allows other methods to check initialized without adding their own logging
	 * 
	 * @throws NotInitializedException
	 */
	private void checkInitialized() throws NotInitializedException {
		if (!initialized) {
			throw new NotInitializedException();
		}
	}
	
	/** 
	 * checks how long the short label needs to be
	 * 
	 * @return length of the three digit short label in alphanumeric characters
	 */
	private static int getShortLabelLength() {
		// A single source for the label length, shared by generateShortLabel and setShortLabel so
		// that both agree.
		return 3;
	}

	/**
	 * @param shortLabel three digit short label. must be unique in the profile!!!
	 * @throws InvalidArgumentException thrown if argument is invalid.
	 * @throws NotInitializedException thrown if object has not been initialized.
	 */
	@Override
	public final void setShortLabel(String shortLabel) throws InvalidArgumentException, NotInitializedException {
		boolean condition;
		
		try {
			checkInitialized();
			// Only the mutating methods call this; the getters, toNode and fromNode do not.
			LicenseManager.isDemoExpired();
			
			boolean validLabel;
			int i=0;
			int j=0;
			int labelL=0;
			int alphabetL=0;		
			
			// assume true and check false
			validLabel = true; 
			
			// The length must match exactly: "AB1" passes this test, while "AB" or "AB12" are
			// rejected. A null argument throws NullPointerException here rather than
			// InvalidArgumentException.
			if (shortLabel.length() != CredentialImpl.getShortLabelLength()) {
				validLabel = false;
			} else {
				// label shall be alphanumeric
				labelL = shortLabel.length();
				String alphabet = CredentialImpl.getAlphabet();
				alphabetL = alphabet.length();
	
				// go through the label one symbol at a time 
				for (i = 0; i < labelL; i++) {
					
					// compare a character from the label with each of the characters in the alphabet
					for (j = 0; j< alphabetL; j++) {
						
						// if found a match
						if (shortLabel.charAt(i) == alphabet.charAt(j)) {
							// no need to continue with the inner loop
							break;
						}
					} 
					
					// no match in the inner loop - invalid char in the label
					if (j == alphabetL) {
						// Leaving the outer loop early keeps i below labelL, which the test after
						// the loop reads as failure.
						break;
					}
				} 

				// all chars from the label were successfully found in the allowed alphabet
				if (i == labelL) {
					// Reserved labels are not checked here. A caller that must avoid them has to
					// call checkReserved itself.
					validLabel = true; 
				} else {
					// means loop was terminated because the character from the label was not found in any of the alphabet characters.
					validLabel = false;
				}	
			}
			
			
			condition = validLabel;
			if (!condition) {
				throw new InvalidArgumentException();
			} else { 
				this.shortLabel = null;
				// The field keeps its own String instance. getShortLabel hands out another copy.
				this.shortLabel = new String(shortLabel);
			}
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * @param active sets active state of credential. if true then the credential is active.
	 * @throws NotInitializedException thrown if object has not been initialized.
	 */
	@Override
	public final void setActive(boolean active) throws NotInitializedException {
		try {
			this.checkInitialized();
			LicenseManager.isDemoExpired();
			
			this.active = active;
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * @param id unique id of the credential. must be unique in the profile. it is not the same as short label.
	 * @throws NotInitializedException thrown if object has not been initialized.
	 */
	@Override
	public final void setId(int id) throws NotInitializedException {
		try {
			this.checkInitialized();
			LicenseManager.isDemoExpired();
			
			this.id = id;
		} catch (Exception e) {
			throw e;
		}
	}
	
	/** 
	 * initializes the object. 
	 * 
	 * @param session pointer to the session 
	 * @param crypto pointer to the encryption codec used by the profile store for all profiles
	 */
	@Override
	public final void setContext(AccessManager session, Codec crypto) {
		this.session = session;
		this.crypto = crypto;   
		// This is the only place initialized becomes true, so every other method throws
		// NotInitializedException until it has run. A later call replaces the session and codec.
		this.initialized = true;
	} 

	/**
	 * @return id unique id of the credential. must be unique in the profile. it is not the same as short label.
	 * @throws NotInitializedException thrown if object has not been initialized.
	 */
	@Override
	public final int getId() throws NotInitializedException {
		int id;
		try {
			this.checkInitialized();
			
			id = this.id;
		} catch (Exception e) {
			throw e;
		}
		
		return id;		
	}
	
	/**
	 * @return three digit short label
	 * @throws NotInitializedException thrown if object has not been initialized.
	 */
	@Override
	public final String getShortLabel() throws NotInitializedException {
		String shortLabel = null;
		
		try {
			this.checkInitialized();
			
			if (this.shortLabel != null) {
				// Returns a copy. The result is null when no label has been set or loaded.
				shortLabel = new String(this.shortLabel);
			}  
		} catch (Exception e) {
			throw e;
		}
		
		return shortLabel;		
	}

	/**
	 * @param label human readable label to identify the credential.
	 * @throws InvalidArgumentException thrown if argument is invalid.
	 * @throws NotInitializedException thrown if object has not been initialized.
	 */
	@Override
	public final void setLabel(String label) throws InvalidArgumentException, NotInitializedException {
		boolean condition;
		
		try {
			this.checkInitialized();
			LicenseManager.isDemoExpired();
			
			condition = label == null;
			if (condition) {
				throw new InvalidArgumentException();
			} else { 
				this.label = null;
				this.label = new String(label);
			}
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * @return human readable label
	 * @throws NotInitializedException thrown if object has not been initialized.
	 */
	@Override
	public final String getLabel() throws NotInitializedException {
		String label = null;
		
		try {
			this.checkInitialized();
			
		
			if (this.label != null) {
				label = new String(this.label);
			}  
		} catch (Exception e) {
			throw e;
		}
		
		return label;		
		
	}
	
	/**
	 * @param description human readable additional description for the user to help better identify the credential.
	 * @throws InvalidArgumentException thrown if argument is invalid.
	 * @throws NotInitializedException thrown if object has not been initialized.
	 */
	@Override
	public final void setDescription(String description) throws InvalidArgumentException, NotInitializedException {
		boolean condition;
		
		try {
			this.checkInitialized();
			LicenseManager.isDemoExpired();
			
			condition = description == null;
			if (condition) {
				throw new InvalidArgumentException();
			} else { 
				this.description = null;
				this.description = new String(description);
			}
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * @return human readable additional description 
	 * @throws NotInitializedException thrown if object has not been initialized.
	 */
	@Override
	public final String getDescription() throws NotInitializedException {
		String description = null;
		
		try {
			this.checkInitialized();
			
			if (this.description != null) {
				description = new String(this.description);
			}  
		} catch (Exception e) {
			throw e;
		}
		
		return description;		
	}
	
	/**
	 * @return true if credential is active, otherwise false.
	 * @throws NotInitializedException thrown if object has not been initialized.
	 */
	@Override
	public final boolean isActive() throws NotInitializedException {
		boolean active;
		
		try {
			this.checkInitialized();
			
			active = this.active;
		} catch (Exception e) {
			throw e;
		}
		
		return active;		
	}

	/**
	 * Returns an XML node representation of the credential object.
	 * 
	 * @return node containing the credential attributes as child nodes. 
	 * @throws NotInitializedException thrown if object has not been initialized.
	 */
	@Override
	public final XmlNode toNode() throws NotInitializedException {
		
		XmlNode channel = null;
		
		try {
			this.checkInitialized();
				
			// The root name must equal channelKey, because fromNode rejects any node with another
			// name.
			channel = new JdomXmlNode(channelKey);
			
			XmlNode macShortLabel = null;
			XmlNode macId = null;
			XmlNode macLabel = null;
			XmlNode macDescription = null;
			XmlNode macActive = null;
			XmlNode macEncPwdValue = null;
			XmlNode macEncPwdIV = null;
			XmlNode macEncPwdMechType = null;
			
			
			macId = new JdomXmlNode(idKey); 
			macId.setInt(this.id);
			channel.addChild(macId);
			
			macActive = new JdomXmlNode(activeKey); 
			macActive.setBool(this.active);
			channel.addChild(macActive);
			
			macShortLabel = new JdomXmlNode(shortLabelKey); 
			// The text may be null when no short label was ever set.
			macShortLabel.setText(this.shortLabel);
			channel.addChild(macShortLabel);
			
			macLabel = new JdomXmlNode(labelKey); 
			macLabel.setText(this.label);
			channel.addChild(macLabel);
			
			macDescription = new JdomXmlNode(descriptionKey); 
			macDescription.setText(this.description);
			channel.addChild(macDescription);
							
			
			macEncPwdValue = new JdomXmlNode(encryptedPwdValueKey); 
			// These bytes are written as stored, so the value stays encrypted in the node. Both
			// the IV and the mechanism type are needed to decrypt it later.
			macEncPwdValue.setBytes(this.encryptedPwdValue);
			channel.addChild(macEncPwdValue);
								
			macEncPwdIV = new JdomXmlNode(encryptedPwdIVKey); 
			macEncPwdIV.setBytes(this.encryptedPwdIV);
			channel.addChild(macEncPwdIV);
								                      
							
			macEncPwdMechType = new JdomXmlNode(encryptedPwdMechTypeKey); 
			macEncPwdMechType.setInt(this.encryptedPwdMechType);
			channel.addChild(macEncPwdMechType);
		} catch (Exception e) {
			throw e;
		}
		
		return channel;		
	}
	
	/**
	 * Loads a credential from its XML node representation and replaces the class attributes with those of the node.
	 * 
	 * @param xmlCredential node containing the credential to load. Is the XML node representation of this CredentialImpl.
	 * @throws UnsupportedEncodingException thrown when a character set is used that is not supported by the platform.
	 * @throws InvalidFormatException thrown when the node was not in the correct format.
	 * @throws NotInitializedException thrown if object has not been initialized.
	 */
	@Override
	public final void fromNode(XmlNode xmlCredential) throws UnsupportedEncodingException, InvalidFormatException, NotInitializedException {
		try {
			checkInitialized();
			
			// A node with any other root name is rejected before any field changes.
			if (xmlCredential.getName().compareTo(channelKey) != 0) {
				throw new InvalidFormatException();
			}
			
			// Fields are overwritten one at a time. If a later read throws, the fields read before
			// it keep their new values.
			this.id = xmlCredential.getChild(idKey).getInt();
			
			this.active = xmlCredential.getChild(activeKey).getBool();
			
			this.shortLabel = xmlCredential.getChild(shortLabelKey).getText();
			
			this.label = xmlCredential.getChild(labelKey).getText();
			
			this.description = xmlCredential.getChild(descriptionKey).getText();
			
			this.encryptedPwdValue = xmlCredential.getChild(encryptedPwdValueKey).getBytes();
			
			this.encryptedPwdIV = xmlCredential.getChild(encryptedPwdIVKey).getBytes();
			
			this.encryptedPwdMechType = xmlCredential.getChild(encryptedPwdMechTypeKey).getInt();
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * Encrypts and stores the password for the credential using the session key and the currently active security mechanism. 
	 * 
	 * @param password string containing the password value.
	 * @throws UnsupportedEncodingException thrown when the password cannot be converted to a UTF_16 encoded character array
	 * @throws AccessException thrown when session key not available
	 * @throws ChannelException 
	 * @throws UnsupportedAlgorithmException 
	 * @throws CipherFailureException 
	 * @throws InvalidArgumentException 
	 * @throws InvalidFormatException 
	 * @throws KeyHandleInvalidException thrown when the session key handle is missing or invalid
	 * @throws CryptoProviderException 
	 * @throws NotInitializedException thrown if object has not been initialized.
	 * @throws NoUserAccessException 
	 * @throws CryptoIvLenInvalidException 
	 */
	@Override
	public final void encryptPassword(String password) throws UnsupportedEncodingException, AccessException, ChannelException, UnsupportedAlgorithmException, CipherFailureException, InvalidArgumentException, InvalidFormatException, KeyHandleInvalidException, CryptoProviderException, NotInitializedException, NoUserAccessException, CryptoIvLenInvalidException {
		byte[] pwdValue = null;
		Handle handle = null;
		try {
			checkInitialized();
			LicenseManager.isDemoExpired();
			
			// An empty or null password is rejected before the key handle is touched.
			if (password == null || 0 ==  password.length()) {
				    throw new InvalidArgumentException();	
			} 
			
			// The key handle is checked before the password is encoded, so no plaintext buffer
			// exists when the key is missing.
			handle = this.session.getKeyHandle();
			if (handle == null || false == this.crypto.isValid(handle)) {		
				throw new KeyHandleInvalidException();
			}
		    
		    pwdValue = StringCodec.encodeUtf16(password); 
		        
			// The old value and IV are dropped before the new ones exist. If nonce generation or
			// computeMac throws, the credential is left with no password value, and
			// decryptPassword returns null.
			this.encryptedPwdValue = null;
			if (this.encryptedPwdIV != null) {
				// Zeroes the previous IV bytes before dropping the reference.
				SecureWiper.wipe(this.encryptedPwdIV, this.encryptedPwdIV.length);
				this.encryptedPwdIV = null;
			}
			
			// Records the mechanism in force now. decryptPassword later uses this stored type
			// rather than the current one, so credentials written under an older type stay
			// readable.
			this.encryptedPwdMechType = KeyedCipherSession.getVersion();
			// A fresh nonce is drawn for every encryption, sized by the length the codec reports
			// for this mechanism type.
			this.encryptedPwdIV = this.crypto.generateNonce(this.crypto.readLength(this.encryptedPwdMechType));
			this.encryptedPwdValue = this.crypto.computeMac(this.encryptedPwdMechType, handle, false, this.encryptedPwdIV, pwdValue);
		} catch (Exception e) {
			throw e;
		} finally {
			if (pwdValue != null) {
				// Runs on success and on failure, so the UTF-16 plaintext never outlives the call.
				SecureWiper.wipe(pwdValue, pwdValue.length);
			}
	   	} 
	}
	
	/**
	 *  Decrypts the password for the credential using the session key and the security mechanism used during the encryption of the credential. 
	 * 
	 * @return string containing the password value.
	 * @throws UnsupportedEncodingException thrown when the password cannot be deserialized from a binary UTF-16 representation
	 * @throws AccessException  thrown when session key not available
	 * @throws ChannelException 
	 * @throws UnsupportedAlgorithmException 
	 * @throws CipherFailureException 
	 * @throws InvalidArgumentException 
	 * @throws InvalidFormatException 
	 * @throws KeyHandleInvalidException thrown when the session key handle is missing or invalid
	 * @throws CryptoProviderException 
	 * @throws NotInitializedException thrown if object has not been initialized.
	 * @throws NoUserAccessException 
	 * @throws CryptoIvLenInvalidException 
	 */
	@Override
	public final String decryptPassword() throws UnsupportedEncodingException, AccessException, ChannelException, UnsupportedAlgorithmException, CipherFailureException, InvalidArgumentException, InvalidFormatException, KeyHandleInvalidException, CryptoProviderException, NotInitializedException, NoUserAccessException, CryptoIvLenInvalidException {
		String password = null;
		byte[] pwdValue = null;
		
		Handle handle = null;
		
		try {
		    checkInitialized();
		    
		    handle = this.session.getKeyHandle();
			// The key is checked before the stored value, so a credential with no password still
			// throws when no valid key handle is available.
			if (handle == null || false == this.crypto.isValid(handle)) {		
				throw new KeyHandleInvalidException();
			}
			
			// With no stored value or no IV there is nothing to decrypt, and null is returned
			// instead of an exception.
			if (this.encryptedPwdValue == null ||
					this.encryptedPwdValue.length == 0) {
				// no pwd value to decrypt
				return password;
			}

			if (this.encryptedPwdIV == null || this.encryptedPwdIV.length == 0) {
				// no pwd value to decrypt
				return password;
			}			
			// Uses the mechanism type stored with the credential, not the current version.
			pwdValue = this.crypto.sealBlock(this.encryptedPwdMechType, handle, this.encryptedPwdIV, this.encryptedPwdValue);
			password = StringCodec.decodeUtf16(pwdValue);
		} catch (Exception e) {
			throw e;
		} finally {
			if (pwdValue != null) {
				// Zeroes the decrypted bytes. The returned String is not affected because it was
				// decoded before this runs.
				SecureWiper.wipe(pwdValue, pwdValue.length);
			}
	   	} 
		
		return password;
	}

}
