package unnamed;

import java.security.DigestException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The 20-byte hash (SHA-1) behind BitUtils.createByType(2). The key and block-cipher calls are
 * not supported and return 5.
 */
public final class CipherEngine implements Cipher {
    private final MessageDigest md;

    public CipherEngine() {
        try {
            md = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // The hash block size
    @Override
    public int getKeyLength() {
        return 64;
    }

    @Override
    public int getBlockSize() {
        return 1;
    }

    @Override
    public void clearKey(KeyHolder key) {
    }

    // Ends the hash and writes the 20-byte digest into data
    @Override
    public int processBytes(byte[] data) {
        try {
            md.digest(data, 0, 20);
        } catch (DigestException e) {
            return 5;
        }
        return 0;
    }

    @Override
    public int checkKeyLength(int keyLength) {
        return 5;
    }

    @Override
    public int reset() {
        md.reset();
        return 0;
    }

    // The digest length
    @Override
    public int finish() {
        return 20;
    }

    // Hashes the first length bytes of in, in one go, into out
    @Override
    public int processBlock(byte[] in, int length, byte[] out) {
        md.reset();
        md.update(in, 0, length);
        return processBytes(out);
    }

    @Override
    public int decryptBlock(KeyHolder keyHolder, byte[] input, int inputOffset, byte[] output, int outputOffset, int reserved) {
        return 5;
    }

    // Adds the first length bytes of data to the hash
    @Override
    public int processBytesWithOffset(byte[] data, int length) {
        md.update(data, 0, length);
        return 0;
    }

    @Override
    public int initKey(int keyLength, KeyHolder keyHolder) {
        return 5;
    }

    @Override
    public int expandKey(KeyHolder keyHolder, BlockModes blockModes, byte[] key, int keyLength, byte[] reserved, int reservedLength) {
        return 5;
    }

    @Override
    public int encryptBlock(KeyHolder keyHolder, byte[] input, int inputOffset, byte[] output, int outputOffset, int reserved) {
        return 5;
    }

    // The names KeyBlockFiller and KeystreamGenerator use: status/pending start a new hash
    public int getStatus() {
        return reset();
    }

    public int pending() {
        return reset();
    }

    public int feed(byte[] data, int length) {
        return processBytesWithOffset(data, length);
    }

    public int finish(byte[] out) {
        return processBytes(out);
    }
}
