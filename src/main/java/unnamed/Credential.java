package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * Encapsulates a credential object and provides access to its attributes.
 */
public interface Credential {
	/** 
	 * initializes the object. 
	 * 
	 * @param session pointer to the session 
	 * @param crypto pointer to the encryption codec used by the profile store for all profiles
	 */
	public abstract void setContext(AccessManager session, Codec crypto);
	
	/** 
	 * @param id unique id of the credential. must be unique in the profile. 
	 * 
	 * @throws NotInitializedException
	 */
	public abstract void setId(int id) throws NotInitializedException;
	
	/** 
	 * @return id unique id of the credential. must be unique in the profile. 
	 * 
	 * @throws NotInitializedException
	 */
	public abstract int getId() throws NotInitializedException;

	/** 
	 * @param active sets active state of credential. if true then the credential is active.
	 * 
	 * @throws NotInitializedException
	 */
	public abstract void setActive(boolean active) throws NotInitializedException;
	/** 
	 * @return true if credential is active, otherwise false.
	 * 
	 * @throws NotInitializedException
	 */
	public abstract boolean isActive() throws NotInitializedException;
	
	/**
	 * @param label human readable label to identify the credential.
	 * 
	 * @throws InvalidArgumentException thrown if argument is invalid. 
	 * @throws NotInitializedException thrown if object has not been initialized.
	 */
	public abstract void setLabel(String label) throws InvalidArgumentException, NotInitializedException;
	/**
	 * @return human readable label
	 * 
	 * @throws NotInitializedException thrown if object has not been initialized.
	 */
	public abstract String getLabel() throws NotInitializedException;

	/**
	 * @param description human readable additional description for the user to help better identify the credential.
	 * 
	 * @throws InvalidArgumentException thrown if argument is invalid. 
	 * @throws NotInitializedException thrown if object has not been initialized.
	 */
	public abstract void setDescription(String description) throws InvalidArgumentException, NotInitializedException;
	/**
	 * @return human readable additional description 
	 * 
	 * @throws NotInitializedException thrown if object has not been initialized.
	 */
	public abstract String getDescription() throws NotInitializedException;
		
	
	/**
	 * @param shortLabel three digit short label. must be unique in the profile!!!
	 * @throws InvalidArgumentException thrown if argument is invalid. 
	 * @throws NotInitializedException thrown if object has not been initialized.
	 */
	public abstract void setShortLabel(String shortLabel) throws InvalidArgumentException, NotInitializedException;
	/**
	 * @return three digit short label
	 * @throws NotInitializedException thrown if object has not been initialized.
	 */
	public abstract String getShortLabel() throws NotInitializedException;
	
					
	/**
	 * Returns an XML node representation of the credential object.
	 * 
	 * @return node containing the credential attributes as child nodes. 
	 * @throws NotInitializedException thrown if object has not been initialized.
	 */
	public abstract XmlNode toNode() throws NotInitializedException;
	
	/**
	 * Loads a credential from its XML node representation and replaces the class attributes with those of the node.
	 * 
	 * @param xmlCredential node containing the credential to load. Is the XML node representation of this credential.
	 * 
	 * @throws UnsupportedEncodingException thrown when a character set is used that is not supported by the platform.
	 * @throws InvalidFormatException thrown when the node was not in the correct format.
	 * @throws NotInitializedException thrown if object has not been initialized.
	 */
	public abstract void fromNode(XmlNode xmlCredential) throws UnsupportedEncodingException, InvalidFormatException, NotInitializedException;
	
	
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
	public abstract void encryptPassword(String password) throws UnsupportedEncodingException, AccessException, ChannelException, UnsupportedAlgorithmException, CipherFailureException, InvalidArgumentException, InvalidFormatException, KeyHandleInvalidException, CryptoProviderException, NotInitializedException, NoUserAccessException, CryptoIvLenInvalidException;
	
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
	public abstract String decryptPassword() throws UnsupportedEncodingException, AccessException, ChannelException, UnsupportedAlgorithmException, CipherFailureException, InvalidArgumentException, InvalidFormatException, KeyHandleInvalidException, CryptoProviderException, NotInitializedException, NoUserAccessException, CryptoIvLenInvalidException;

}
