package unnamed;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;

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
public interface SecureDocumentApi 
{
    // <editor-fold defaultstate="collapsed" desc="Utility methods">

    /**
     * Gets the encoded data set for this instance.
     * 
     * @return The encoded data, or null if there is none
     */
    public String getEncodedData();

    /**
     * Sets the text for the current document.
     * @param password The text to use
     */
    public void setPassword(String password)
    throws InvalidArgumentException;

    /**
     * Supplies the document id and the services used by the document.
     * @param id Document id
     * @param codec Cryptographic services
     * @param credentialStore Store of the credentials
     * @param levelListener Receives the result of the operations
     */
    public void initialize(String id, Codec codec, CredentialStore credentialStore, VersionNumbers levelListener);

    /**
     * Encrypts the current contents according to the settings provided before. Raises exception
     * in case of failure.
     */
    public void encrypt()
    throws UnsupportedEncodingException, ParseException, AccessException, InvalidSizeException, ChannelException, UnsupportedAlgorithmException, CipherFailureException, InvalidArgumentException, InvalidFormatException, KeyHandleInvalidException, MissingPasswordException, NotAvailableException, CryptoProviderException, NotInitializedException, MissingDataException, BufferTooSmallException, ChannelNotFoundException, NoUserAccessException, VersionMismatchException, ChannelNotSetException, CryptoIvLenInvalidException;

    /**
     * Sets encoded data for the current document.
     * 
     * @param data The encoded data
     */
    public void setEncodedData(String data);
    
    /**
     * Gets the header information for the document encrypted last time
     * by this instance.
     * @return The encoded header
     */
    public String getHeader() ;

    /**
     * Parses the document header from the text set with setPassword.
     * The resulting elements can be analyzed before the entire document gets
     * to be actually decrypted.
     */
    public void parseHeader();

    /**
     * Tries to decrypt the parsed header.
     * @return The decrypted text
     */
    public String decrypt()
    throws UnsupportedEncodingException, ParseException, AccessException, InvalidSizeException, ChannelException, UnsupportedAlgorithmException, CipherFailureException, InvalidStateException, InvalidArgumentException, InvalidFormatException, KeyHandleInvalidException, NotExportedException, CryptoProviderException, NotInitializedException, MissingDataException, ChannelNotFoundException, NoUserAccessException, VersionMismatchException, WrongPasswordException, MissingChannelException, CryptoIvLenInvalidException;

    /**
     * Gets whether the text set with setPassword can be parsed as a header.
     * @return true if it can be parsed
     */
    public boolean isPasswordValid();
    // </editor-fold>
}
