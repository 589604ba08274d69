package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * This class implements the container for the credentials. 
 * 
 * A credential store can contain multiple credentials that can be identified with short labels. 
 * The memory image of the credentials is protected using a separate Codec instance, that is used for the profile store as well.   
 */
public interface CredentialStore {
		
	/**
	 * @throws NotInitializedException 
	 * @returns number of credentials 
	 */	
	public abstract int size() throws NotInitializedException;

	
	/**
	 * initializes the object. 
	 * 
	 * @param session pointer to the session 
	 * @param crypto pointer to the encryption codec used by the profile store for all profiles
	 * @param edition edition of the program, which sets the trial limits
	 */
	public abstract void initialize(AccessManager session, Codec crypto, Edition edition);
	
	/**
	 * Loads the credentials from a UTF-8 encoded credential store and replaces the current credential store content with that of the credential store.
	 * 
	 * @param credentialStoreBuff UTF-8 encoded string containing the credential store. just passed from outside of the module
	 * 
	 * @throws UnsupportedEncodingException thrown when the credential store could not be read
	 * @throws InvalidFormatException thrown when the credential store is not in a valid format
	 * @throws NotInitializedException thrown if object has not been initialized.
	 * @throws VersionMismatchException
	 */
	public abstract void load(String credentialStoreBuff) throws UnsupportedEncodingException, InvalidFormatException, NotInitializedException, VersionMismatchException;
	
	/**
	 * Returns a UTF-8 encoded representation of the credential store, which can be used for backups or for the serialization of the credential store.
	 * 
	 * @return string containing the credential store in a UTF-8 encoded representation. 
	 * @throws NotInitializedException thrown if object has not been initialized.
	 */
	
	public abstract String export() throws NotInitializedException;	

	/**
	 * Removes all credentials from the credential store.
	 * 
	 * @throws NotInitializedException thrown if object has not been initialized.
	 */
	public abstract void clear() throws NotInitializedException;	
	
	/**
	 * Creates a new credential of the given type and writes it to the credential store.
	 * 
	 * @param credentialTypeString string containing the short name for the credential type that has to be created.
	 * @param shortLabel string containing the given three digit short label 
	 * @param label human readable label of the credential
	 * @param password string containing the value to be used for the password of the credential. might have zero length.
	 * @throws UnsupportedEncodingException thrown when the password cannot be converted to a UTF_16 encoded character array
	 * @throws AccessException 
	 * @throws ChannelException 
	 * @throws UnsupportedAlgorithmException 
	 * @throws CipherFailureException 
	 * @throws InvalidArgumentException 
	 * @throws InvalidFormatException 
	 * @throws KeyHandleInvalidException 
	 * @throws CryptoProviderException 
	 * @throws NotInitializedException thrown if object has not been initialized.
	 * @throws ShortLabelReservedException 
	 * @throws ChannelNotFoundException 
	 * @throws NoUserAccessException 
	 * @throws AlreadyExistsException 
	 * @throws CryptoIvLenInvalidException 
	 */
	public abstract int addCredential(String credentialTypeString, String shortLabel, String label, String password) throws UnsupportedEncodingException, AccessException, ChannelException, UnsupportedAlgorithmException, CipherFailureException, InvalidArgumentException, InvalidFormatException, KeyHandleInvalidException, CryptoProviderException, NotInitializedException, ShortLabelReservedException, ChannelNotFoundException, NoUserAccessException, AlreadyExistsException, CryptoIvLenInvalidException;
	

	// The following functions are required to support different access requirements to the credentials.

	/**
	 * Retrieves a credentials from the credential store. 
	 * 
	 * @param index index of the credentials in the stored list that has to be returned.
	 * @return credential at the given index.
	 * @throws NotAvailableException  
	 * @throws NotInitializedException thrown if object has not been initialized.
	 */
	public abstract Credential getCredential(int index) throws NotAvailableException, NotInitializedException;	
	
	/**
	 * Retrieves the credential with the requested id from the credential store. 
	 * 
	 * @param id id of the credentials that has to be returned.
	 * @return credential with the given id. 
	 * @throws NotInitializedException thrown if object has not been initialized.
	 */
	public abstract Credential findCredential(int id) throws NotAvailableException, NotInitializedException;	

	
	/**
	 * Retrieves a credential with the requested short label from the credential store. 
	 * 
	 * @param shortLabel short label of the credentials that has to be returned.
	 * @param activeOnly true if only an active credential shall be returned.
	 * @return found credential. 
	 * @throws NotAvailableException 
	 * @throws NotInitializedException thrown if object has not been initialized.
	 */
	public abstract Credential openCredential(String shortLabel, boolean activeOnly) throws NotAvailableException, NotInitializedException;	
	
	
	/**
	 * Deletes a credential in the credential store. 
	 * 
	 * @param id unique id of the credential that has to be removed. must be unique in the profile.
	 * @throws NotAvailableException 
	 * @throws NotInitializedException thrown if object has not been initialized.
	 */
	public abstract void removeCredential(int id) throws NotAvailableException, NotInitializedException;
	/**
	 * Writes the credential store to a file. 
	 * 
	 * @param path path of the file to write. 
 	 * @throws NotInitializedException thrown if object has not been initialized.
	 */
	public abstract void save(String path) throws NotInitializedException;
	

}
