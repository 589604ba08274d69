/*
 * Declares the crypto operations used on keys that callers hold only as Handle objects. Keys come
 * in through createHandle, derivePasswordKey, unwrapKey and lookupHandle, and go back out through
 * release. The operations take a mode int, a key or cipher handle and often an IV, and return raw
 * bytes. Most methods declare a set of the package's checked exceptions, so callers must handle
 * each one. Handle's constructors are protected, so code outside this package gets handles only
 * from these methods.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public interface Codec {
    /**
     * Maps an input size to an int and declares no checked exceptions.
     */
    public abstract int readLength( int inputSize );

    /**
     * Returns a SpeedMode for raw header bytes; no exception is declared, so a header that cannot
     * be read must show in the return value or as an unchecked exception.
     */
    public abstract SpeedMode parseHeader( byte[] data );

    /**
     * Takes only a type and a size, with no key material, and returns a new handle.
     */
    public abstract Handle createHandle( int type, int size ) throws AccessException,
                                                                  UnsupportedAlgorithmException,
                                                                  CipherFailureException,
                                                                  InvalidArgumentException,
                                                                  CryptoProviderException;

    /**
     * Derives a key of keyLength bytes from the password entry hPassword and keeps it as a new
     * entry of keyAlgorithm.
     */
    public abstract Handle derivePasswordKey( int mode, Handle hPassword, byte[] salt, int iterations, int keyAlgorithm, int keyLength, byte[] unused ) throws AccessException,
                                                                                                                                       InvalidSizeException,
                                                                                                                                       ChannelException,
                                                                                                                                       UnsupportedAlgorithmException,
                                                                                                                                       CipherFailureException,
                                                                                                                                       InvalidArgumentException,
                                                                                                                                       CryptoProviderException,
                                                                                                                                       MissingDataException;

    /**
     * Inverse in shape to wrapKey: takes the wrapping key handle, the wrapped bytes and an IV,
     * plus the algorithm and length for the result, and returns the recovered key as a new handle.
     */
    public abstract Handle unwrapKey( int mode, Handle hKey, byte[] wrappedKey, byte[] ivBytes, int keyAlgorithm, int keyLength ) throws AccessException,
                                                                                                                                          InvalidSizeException,
                                                                                                                                          ChannelException,
                                                                                                                                          UnsupportedAlgorithmException,
                                                                                                                                          CipherFailureException,
                                                                                                                                          InvalidArgumentException,
                                                                                                                                          InvalidFormatException,
                                                                                                                                          CryptoProviderException,
                                                                                                                                          CryptoIvLenInvalidException;

    /**
     * Finds a handle by its string label; UnsupportedEncodingException is declared next to
     * MissingDataException.
     */
    public abstract Handle lookupHandle( String keyLabel ) throws UnsupportedEncodingException,
                                                                  AccessException,
                                                                  CipherFailureException,
                                                                  CryptoProviderException,
                                                                  MissingDataException;

    /**
     * Installs the KeySource whose getBytes supplies bytes; it declares no exception and returns
     * nothing.
     */
    public abstract void setKeySource( KeySource source );

    /**
     * Takes back a handle from any of the handle-producing methods; only AccessException is
     * declared.
     */
    public abstract void release( Handle h ) throws AccessException;

    /**
     * Returns the wrapped key as bytes, not as a handle; BufferTooSmallException is declared
     * too.
     */
    public abstract byte[] wrapKey( int mode, Handle hKey, Handle hWrapped, boolean option, byte[] ivBytes ) throws AccessException,
                                                                                                                            ChannelException,
                                                                                                                            UnsupportedAlgorithmException,
                                                                                                                            CipherFailureException,
                                                                                                                            InvalidArgumentException,
                                                                                                                            InvalidFormatException,
                                                                                                                            CryptoProviderException,
                                                                                                                            BufferTooSmallException,
                                                                                                                            CryptoIvLenInvalidException;

    /**
     * Takes a cipher handle, a flag, an IV and the packet bytes, and returns the result as bytes.
     */
    public abstract byte[] computeMac( int mode, Handle hCipher, boolean option, byte[] ivBytes, byte[] pkt ) throws AccessException,
                                                                                                                   ChannelException,
                                                                                                                   UnsupportedAlgorithmException,
                                                                                                                   CipherFailureException,
                                                                                                                   InvalidArgumentException,
                                                                                                                   InvalidFormatException,
                                                                                                                   CryptoProviderException,
                                                                                                                   CryptoIvLenInvalidException;

    /**
     * The input slice is given by inOffset and inSize, so (buf, 4, 16) names the sixteen bytes
     * from buf[4] to buf[19].
     */
    public abstract byte[] deriveBytes( int mode, Handle hKey, byte[] input, int inOffset, int inSize ) throws AccessException,
                                                                                                             ChannelException,
                                                                                                             UnsupportedAlgorithmException,
                                                                                                             InvalidArgumentException,
                                                                                                             CryptoProviderException,
                                                                                                             MissingDataException;

    /**
     * Takes a cipher handle, an IV and the data, and returns new bytes; like computeMac it
     * declares CryptoIvLenInvalidException for the IV.
     */
    public abstract byte[] sealBlock( int mode, Handle hCipher, byte[] ivBytes, byte[] data ) throws AccessException,
                                                                                                ChannelException,
                                                                                                UnsupportedAlgorithmException,
                                                                                                CipherFailureException,
                                                                                                InvalidArgumentException,
                                                                                                InvalidFormatException,
                                                                                                CryptoProviderException,
                                                                                                CryptoIvLenInvalidException;

    /**
     * Reads an int from a live handle; declares AccessException, as getLength does.
     */
    public abstract int getAlgorithm( Handle h ) throws AccessException;

    /**
     * Returns a Packet, whose constructor wraps the sequence number in a new Handle and copies a
     * buffer.
     */
    public abstract Packet createPacket( int sequence, int length );

    /**
     * Returns count bytes' worth of nonce and declares no exceptions.
     */
    public abstract byte[] generateNonce( int count );

    /**
     * Like getAlgorithm, it reads an int from a handle and may throw AccessException.
     */
    public abstract int getLength( Handle h ) throws AccessException;

    /**
     * Checks a handle without declaring any exception, unlike getLength and getAlgorithm.
     */
    public abstract boolean isValid( Handle h );

    /**
     * Takes no handle, so the IV it returns is not tied to any key passed in.
     */
    public abstract byte[] getIv();
}
