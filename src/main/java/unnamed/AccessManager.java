/*
 * Declares a password-protected store for a key handle. Callers open it with a codec and a path
 * and load it. They can then create a user access, check or change the password, and obtain the
 * key handle. lock and clear drop that state, and getXml returns the stored form as text.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

/** This class provides access to the security-related data, check-sum masks and encrypted keys */
public interface AccessManager
{
    void loadMessage(IndexedStrings loc);
    void createUserAccess( String password) throws UnsupportedEncodingException, AccessException, InvalidSizeException, ChannelException, UnsupportedAlgorithmException, CipherFailureException, InvalidStateException, InvalidArgumentException, InvalidFormatException, CryptoProviderException, MissingDataException, BufferTooSmallException, AlreadyExistsException, CryptoIvLenInvalidException;
    void changePassword( String oldPassword, String newPassword) throws UnsupportedEncodingException, AccessException, InvalidSizeException, ChannelException, UnsupportedAlgorithmException, CipherFailureException, InvalidStateException, InvalidArgumentException, InvalidFormatException, CryptoProviderException, MissingDataException, BufferTooSmallException, PasswordUnchangedException, NoUserAccessException, WrongPasswordException, CryptoIvLenInvalidException;
    /**
     * Reports a too-short password in two ways: it throws, and it writes a message the caller can
     * show into outErrMsg[0]. outErrMsg is an out parameter that needs at least one slot.
     */
    void checkPasswordLength( String password, String[] outErrMsg) throws PasswordTooShortException;

    void open( Codec store, String path);
    boolean hasUserAccess();

    void load();
    boolean checkPassword( String password) throws UnsupportedEncodingException, AccessException, InvalidSizeException, ChannelException, UnsupportedAlgorithmException, CipherFailureException, InvalidArgumentException, InvalidFormatException, CryptoProviderException, MissingDataException, BufferTooSmallException, NoUserAccessException, CryptoIvLenInvalidException;
    /**
     * Tells whether the key handle can be used now, which differs from hasUserAccess, which only
     * says that an access exists.
     */
    boolean isKeyValid() throws NoUserAccessException;
    void lock() throws NoUserAccessException;
    Handle getKeyHandle() throws NoUserAccessException;
    void clear();

    String getXml();
}
