/*
 * Applies a block cipher, chosen by an int through BitUtils.createByType, to byte arrays in
 * several chaining modes. It also holds a salted, iterated key derivation routine and a lookup of
 * a localized message for a TrialException. Each mode method checks its arguments, uses
 * getKeyLength as the block step and then walks the blocks, throwing CipherFailureException or
 * InvalidArgumentException when a cipher call returns nonzero. The methods share no state.
 * decryptCbcStealing uses xorWithEncrypted, deriveKey uses fillRepeated, and several methods clear
 * their scratch buffers with SecureWiper in a finally block.
 */
package unnamed;

import android.content.Context;

public class BlockModes {
    int[] buffer;
    int keyLength;
    int decryptOffset;

    BlockModes() {}

    /**
     * Runs cipher.encryptBlock on each block on its own, from input into output at the same
     * offset, with no chaining. Validation failures throw InvalidArgumentException, and a nonzero
     * return from encryptBlock throws CipherFailureException.
     */
    public static void decryptEcb(
        int algorithm, KeyHolder keyHolder,
        byte[] input, int inputLength, byte[] output, int outputLength
    ) throws CryptoProviderException, InvalidArgumentException, CipherFailureException {
        Cipher cipher = BitUtils.createByType(algorithm);
        if (cipher == null) {
            throw new InvalidArgumentException();
        }
        // Only ciphers whose getBlockSize returns 2 are accepted; the value from getKeyLength is
        // then used as the block length in bytes.
        if (cipher.getBlockSize() != 2) {
            throw new InvalidArgumentException();
        }
        if (output == null || outputLength == 0 || input == null || inputLength == 0) {
            throw new InvalidArgumentException();
        }
        int keyLength = cipher.getKeyLength();
        // Partial blocks are rejected, so with a step of 16 an input of 48 bytes passes and one of
        // 40 throws.
        if (inputLength % keyLength != 0) {
            throw new InvalidArgumentException();
        }
        if (outputLength != inputLength) {
            throw new InvalidArgumentException();
        }
        int offset = 0;
        while (inputLength >= keyLength) {
            if (cipher.encryptBlock(keyHolder, input, offset, output, offset, 0) != 0) {
                throw new CipherFailureException();
            }
            offset += keyLength;
            inputLength -= keyLength;
        }
    }

    /**
     * Chains blocks: each input block is XORed with the previous result block (the iv for the
     * first) and then passed through encryptBlock in place in output. Unlike the ECB methods, a
     * length that is not a whole number of blocks throws InvalidFormatException.
     */
    public static void decryptCbc(
        int algorithm, KeyHolder keyHolder,
        byte[] input, int inputLength, byte[] iv, int ivLength, byte[] output, int outputLength
    ) throws CryptoProviderException, InvalidFormatException, InvalidArgumentException, CipherFailureException {
        Cipher cipher = BitUtils.createByType(algorithm);
        if (cipher == null) {
            throw new InvalidArgumentException();
        }
        if (cipher.getBlockSize() != 2) {
            throw new InvalidArgumentException();
        }
        if (output == null || outputLength == 0 || input == null || inputLength == 0 || iv == null || ivLength == 0) {
            throw new InvalidArgumentException();
        }
        int keyLength = cipher.getKeyLength();
        if (inputLength % keyLength != 0) {
            throw new InvalidFormatException();
        }
        if (outputLength != inputLength) {
            throw new InvalidArgumentException();
        }
        if (ivLength != keyLength) {
            throw new InvalidArgumentException();
        }
        int prevOffset = 0;
        int offset = 0;
        // After the first block, prev points at output itself, so the chaining value is the block
        // this loop has just written there, at prevOffset.
        byte[] prev = iv;
        while (inputLength >= keyLength) {
            for (int index = 0; index < keyLength; ++index) {
                output[offset + index] = (byte) (input[offset + index] ^ prev[prevOffset + index]);
            }
            if (cipher.encryptBlock(keyHolder, output, offset, output, offset, 0) != 0) {
                throw new CipherFailureException();
            }
            prev = output;
            prevOffset = offset;
            offset+=keyLength;
            inputLength-=keyLength;
        }
    }

    /**
     * Returns the string resource named by messageId when error is a TrialException, and null for
     * any other exception type.
     */
    public static String errorMessage(Exception error, Context context) {
        if (error instanceof TrialException) {
            return context.getString(((TrialException) error).messageId);
        }
        return null;
    }

    /**
     * Builds key bytes from password, salt, iterations and the id value by hashing an id block
     * plus the repeated salt and password. The data is updated after each output block, so later
     * blocks depend on earlier digests. Temporary copies of the password, data and output are
     * wiped in the finally block, even when an exception is thrown.
     */
    public static void deriveKey(
        int algorithm, byte[] password, int passwordLength, byte[] salt, int saltLength,
        int iterations, int id, byte[] key, int keyLength
    ) throws CryptoProviderException, MissingDataException, InvalidArgumentException {
        byte[] idBlock = new byte[128];
        byte[] digest = new byte[128];
        byte[] block = new byte[128];
        byte[] output = null;
        int outputLength = 0;
        byte[] passwordBytes = null;
        int passwordBytesLength = 0;
        byte[] data = null;
        int dataLength = 0;
        try {
            // A zero keyLength, a null key, or a null salt or password with a nonzero length
            // throws InvalidArgumentException. A zero-length salt or password may be null.
            if (keyLength == 0) {
                throw new InvalidArgumentException();
            }
            if (key == null) {
                throw new InvalidArgumentException();
            }
            if (saltLength != 0 && salt == null) {
                throw new InvalidArgumentException();
            }
            if (passwordLength != 0 && password == null) {
                throw new InvalidArgumentException();
            }
            Cipher cipher;
            int digestLength;
            int blockSize;
            // Only algorithm 2 is supported. digestLength is the value returned by finish and
            // blockSize comes from getKeyLength, so for a password length of 5,
            // passwordBytesLength becomes (5 + 1) * 2 = 12.
            switch (algorithm) {
                case 2:
                    cipher = new CipherEngine();
                    digestLength = cipher.finish();
                    blockSize = cipher.getKeyLength();
                    passwordBytesLength = (passwordLength + 1) * 2;
                    break;
                default:
                    throw new InvalidArgumentException();
            }
            passwordBytes = new byte[passwordBytesLength];
            ByteUtils.copyTo(password, passwordBytes, passwordBytesLength);
            // idBlock is prepared from id over blockSize bytes and fed to the cipher at the start
            // of every output block.
            SecureWiper.fill(idBlock, id, blockSize);
            // salt and password are each repeated up to a multiple of the block size
            int saltPartLength = (saltLength + blockSize - 1) / blockSize * blockSize;
            if (saltLength == 0) {
                saltPartLength = 0;
            }
            // Rounds up to whole blocks; for example, 12 password bytes with a blockSize of 64
            // give (12 + 63) / 64 * 64 = 64.
            int passwordPartLength = (passwordBytesLength + blockSize - 1) / blockSize * blockSize;
            if (passwordBytesLength == 0) {
                passwordPartLength = 0;
            }
            // data holds the repeated salt first and the repeated password after it; with neither,
            // data stays null and only idBlock is hashed.
            dataLength = saltPartLength + passwordPartLength;
            if (dataLength != 0) {
                data = new byte[dataLength];
                if (saltPartLength != 0) {
                    fillRepeated(salt, 0, data, 0, saltLength, saltPartLength);
                }
                if (passwordPartLength != 0) {
                    fillRepeated(passwordBytes, 0, data, saltPartLength, passwordBytesLength, passwordPartLength);
                }
            } else {
                data = null;
            }
            // Rounds up to whole digests; with keyLength 24 and digestLength 20, blockCount is (24
            // + 19) / 20 = 2 and output holds 40 bytes.
            int blockCount = (keyLength + digestLength - 1) / digestLength;
            outputLength = blockCount * digestLength;
            output = new byte[outputLength];
            for (int blockIndex = 0; blockIndex < blockCount; blockIndex++) {
                // A nonzero reset result throws MissingDataException before any input is fed for
                // this block.
                if (cipher.reset() != 0) {
                    throw new MissingDataException();
                }
                cipher.processBytesWithOffset(idBlock, blockSize);
                if (dataLength != 0) {
                    cipher.processBytesWithOffset(data, dataLength);
                }
                // processBytes receives digest after idBlock and data. Each further round then
                // feeds digest's digestLength bytes back through processBlock into digest, so an
                // iterations value of 1 or less gives a single pass.
                cipher.processBytes(digest);
                for (int round = 1; round < iterations; round++) {
                    cipher.processBlock(digest, digestLength, digest);
                }
                // block is digest repeated to exactly blockSize bytes, as the addend for the
                // update below.
                fillRepeated(digest, 0, block, 0, digestLength, blockSize);
                // add the repeated digest plus one to every block of the data
                for (int chunk = 0; chunk < dataLength / blockSize; chunk++) {
                    // Each chunk is treated as a big-endian number and gets block plus one added
                    // to it; for example, 0xFF + 0x00 + 1 leaves 0x00 and carries 1 to the next
                    // byte to the left, and a carry off the top byte is dropped.
                    short carry = 1;
                    for (int index = blockSize - 1; index >= 0; index--) {
                        short sum = (short) ((short) (carry + (short) (data[chunk * blockSize + index] & 0xff))
                                + (short) (block[index] & 0xff));
                        data[chunk * blockSize + index] = (byte) sum;
                        carry = (short) (sum >> 8);
                    }
                }
                // Each digest fills the next digestLength bytes of output, and the updated data is
                // hashed for the following block.
                System.arraycopy(digest, 0, output, blockIndex * digestLength, digestLength);
            }
            // Only the first keyLength bytes are handed out, so the excess from rounding up, 16 of
            // 40 bytes in the example above, is discarded.
            System.arraycopy(output, 0, key, 0, keyLength);
        } finally {
            if (passwordBytes != null) {
                SecureWiper.wipe(passwordBytes, passwordBytesLength);
            }
            if (data != null) {
                SecureWiper.wipe(data, dataLength);
            }
            if (output != null) {
                SecureWiper.wipe(output, outputLength);
            }
        }
    }

    /**
     * Full blocks are chained like decryptCbc, with an XOR against the previous result and then
     * encryptBlock in place. A trailing partial block is XORed with the encryptBlock output of the
     * last result block (or the iv), so, unlike the CBC methods, the input length need not be a
     * whole number of blocks.
     */
    public static void decryptCfb(
            int algorithm, KeyHolder keyHolder, byte[] input, int inputLength, byte[] iv, int ivLength, byte[] output, int outputLength
    ) throws CryptoProviderException, InvalidArgumentException, CipherFailureException {
        // buffer receives the encrypted chaining block for the tail; only the first keyLength
        // bytes are used and then wiped.
        byte[] buffer = new byte[512];
        Cipher cipher = BitUtils.createByType(algorithm);
        if (cipher == null) {
            throw new InvalidArgumentException();
        }
        if (cipher.getBlockSize() != 2) {
            throw new InvalidArgumentException();
        }
        if (output == null || outputLength == 0 || input == null || inputLength == 0 || iv == null || ivLength == 0) {
            throw new InvalidArgumentException();
        }
        int keyLength = cipher.getKeyLength();
        if (outputLength != inputLength) {
            throw new InvalidArgumentException();
        }
        if (ivLength != keyLength) {
            throw new InvalidArgumentException();
        }
        int prevOffset = 0;
        byte[] prev = iv;
        int offset = 0;
        while (inputLength >= keyLength) {
            for (int index = 0; index < keyLength; ++index) {
                output[offset + index] = (byte) (input[offset + index] ^ prev[prevOffset + index]);
            }
            if (cipher.encryptBlock(keyHolder, output, offset, output, offset, 0) != 0) {
                throw new CipherFailureException();
            }
            prevOffset = offset;
            prev = output;
            inputLength -= keyLength;
            offset += keyLength;
        }
        if (inputLength != 0) {
            // the trailing partial block is xored with the encrypted previous block
            if (cipher.encryptBlock(keyHolder, prev, prevOffset, buffer, 0, 0) != 0) {
                throw new CipherFailureException();
            }
            for (int index = 0; index < inputLength; ++index) {
                // Only inputLength bytes of the encrypted block are used, so for a step of 16 and
                // 5 trailing bytes, 11 bytes of buffer are left unused.
                output[offset + index] = (byte) (buffer[index] ^ input[offset + index]);
            }
            SecureWiper.wipe(buffer, keyLength);
        }
    }

    /**
     * Runs cipher.decryptBlock on each block on its own, from input into output at the same
     * offset, with the same argument rules as decryptEcb.
     */
    public static void encryptEcb(
        int algorithm, KeyHolder keyHolder, byte[] input, int inputLength, byte[] output, int outputLength
    ) throws CryptoProviderException, InvalidArgumentException, CipherFailureException {
        Cipher cipher = BitUtils.createByType(algorithm);
        if (cipher == null) {
            throw new InvalidArgumentException();
        }
        if (cipher.getBlockSize() != 2) {
            throw new InvalidArgumentException();
        }
        if (input == null || inputLength == 0 || output == null || outputLength == 0) {
            throw new InvalidArgumentException();
        }
        int keyLength = cipher.getKeyLength();
        if (inputLength % keyLength != 0) {
            throw new InvalidArgumentException();
        }
        if (inputLength != outputLength) {
            throw new InvalidArgumentException();
        }
        int offset = 0;
        while (inputLength >= keyLength) {
            if (cipher.decryptBlock(keyHolder, input, offset, output, offset, 0) != 0) {
                throw new CipherFailureException();
            }
            offset += keyLength;
            inputLength -= keyLength;
        }
    }

    /**
     * Each input block goes through decryptBlock into buffer and is XORed with the previous input
     * block (the iv for the first) before it is written to output. The input length must be a
     * whole number of blocks and equal to the output length.
     */
    public static void encryptCbc(
        int algorithm, KeyHolder keyHolder, byte[] input, int inputLength, byte[] iv, int ivLength, byte[] output, int outputLength
    ) throws CryptoProviderException, InvalidArgumentException, CipherFailureException {
        byte[] buffer = new byte[512];
        byte[] wiper = new byte[512];
        int wipeLength = 0;
        try {
            Cipher cipher = BitUtils.createByType(algorithm);
            if (cipher == null) {
                throw new InvalidArgumentException();
            }
            if (cipher.getBlockSize() != 2) {
                throw new InvalidArgumentException();
            }
            if (input == null || inputLength == 0 || output == null || outputLength == 0 || iv == null || ivLength == 0) {
                throw new InvalidArgumentException();
            }
            // wipeLength stays 0 if validation fails before this point, so the finally block then
            // wipes zero bytes of buffer.
            wipeLength = cipher.getKeyLength();
            if (inputLength % wipeLength != 0) {
                throw new InvalidArgumentException();
            }
            if (inputLength != outputLength) {
                throw new InvalidArgumentException();
            }
            if (ivLength != wipeLength) {
                throw new InvalidArgumentException();
            }
            byte[] prev = iv;
            int offset = 0;
            int remainder = inputLength;
            while (remainder >= wipeLength) {
                if (cipher.decryptBlock(keyHolder, input, offset, buffer, 0, 0) != 0) {
                    throw new CipherFailureException();
                }
                // The XOR reads prev before the arraycopy below refills wiper, because on later
                // passes prev is wiper and still holds the previous input block.
                for (int index = 0; index < wipeLength; ++index) {
                    buffer[index] = (byte) (buffer[index] ^ prev[index]);
                }
                // keep the ciphertext block, the output may overwrite the input
                System.arraycopy(input, offset, wiper, 0, wipeLength);
                System.arraycopy(buffer, 0, output, offset, wipeLength);
                prev = wiper;
                offset += wipeLength;
                remainder -= wipeLength;
            }
        } finally {
            SecureWiper.wipe(buffer, wipeLength);
        }
    }

    /**
     * Chains blocks like decryptCbc, and then always appends one more block padded with its own
     * pad count. It returns the padded length, so 20 bytes with a step of 16 give 32, and 32 bytes
     * give 48, the last block being all padding.
     */
    public static int encryptCts(
        int algorithm, KeyHolder keyHolder, byte[] input, int inputLength, byte[] iv, int ivLength, byte[] output, int outputLength
    ) throws CryptoProviderException, InvalidArgumentException, CipherFailureException {
        Cipher cipher = BitUtils.createByType(algorithm);
        if (cipher == null) {
            throw new InvalidArgumentException();
        }
        if (cipher.getBlockSize() != 2) {
            throw new InvalidArgumentException();
        }
        if (output == null || inputLength == 0 || input == null || outputLength == 0 || iv == null || ivLength == 0) {
            throw new InvalidArgumentException();
        }
        int keyLength = cipher.getKeyLength();
        if (outputLength % keyLength != 0) {
            throw new InvalidArgumentException();
        }
        // The output may be at most one block longer than the input and must be a whole number of
        // blocks; the code writes offset + keyLength bytes.
        if (outputLength > inputLength + keyLength) {
            throw new InvalidArgumentException();
        }
        if (ivLength != keyLength) {
            throw new InvalidArgumentException();
        }
        int prevOffset = 0;
        int offset = 0;
        byte[] prev = iv;
        while (inputLength >= keyLength) {
            for (int index = 0; index < keyLength; ++index) {
                output[offset + index] = (byte) (input[offset + index] ^ prev[prevOffset + index]);
            }
            if (cipher.encryptBlock(keyHolder, output, offset, output, offset, 0) != 0) {
                throw new InvalidArgumentException();
            }
            prev = output;
            prevOffset = offset;
            offset += keyLength;
            inputLength -= keyLength;
        }
        // The leftover bytes, from 0 up to one less than the step, are XORed with the chaining
        // block before the padding fills the rest.
        for (int index = 0; index < inputLength; ++index) {
            output[offset + index] = (byte) (input[offset + index] ^ prev[prevOffset + index]);
        }
        // pad the last block with the number of padding bytes
        int value = keyLength - inputLength;
        // With a step of 16 and 4 leftover bytes, value is 12, and positions 4 to 15 get 12 XORed
        // with the chaining block.
        for (int index = inputLength; index < keyLength; ++index) {
            output[offset + index] = (byte) (value ^ prev[prevOffset + index]);
        }
        if (cipher.encryptBlock(keyHolder, output, offset, output, offset, 0) != 0) {
            throw new CipherFailureException();
        }
        return offset + keyLength;
    }

    /**
     * Decodes input made of whole blocks, where each block goes through decryptBlock and is XORed
     * with the previous input block or the iv. The last block carries the pad count in its final
     * byte. The method returns the data length without padding and throws InvalidFormatException
     * when the padding does not check out.
     */
    public static int decryptCts(
        int algorithm, KeyHolder keyHolder, byte[] input, int inputLength, byte[] iv, int ivLength, byte[] output, int outputLength
    ) throws CryptoProviderException, InvalidArgumentException, CipherFailureException, InvalidFormatException {
        byte[] buffer = new byte[512];
        byte[] wiper = new byte[512];
        int wipeLength = 0;
        byte padding;
        try {
            Cipher cipher = BitUtils.createByType(algorithm);
            if (cipher == null) {
                throw new InvalidArgumentException();
            }
            if (cipher.getBlockSize() != 2) {
                throw new InvalidArgumentException();
            }
            if (input == null || inputLength == 0 || output == null || outputLength == 0 || iv == null || ivLength == 0) {
                throw new InvalidArgumentException();
            }
            wipeLength = cipher.getKeyLength();
            // buffer and wiper are 512 bytes, so a larger block step would overrun them.
            if (wipeLength > 512) {
                throw new InvalidArgumentException();
            }
            if (inputLength % wipeLength != 0) {
                throw new InvalidArgumentException();
            }
            // The output may be up to one block shorter than the input, because at least one
            // padding byte is removed.
            if (inputLength > outputLength + wipeLength) {
                throw new InvalidArgumentException();
            }
            if (ivLength != wipeLength) {
                throw new InvalidArgumentException();
            }
            // the last block is decrypted first to read the padding
            int lastOffset = inputLength - wipeLength;
            if (cipher.decryptBlock(keyHolder, input, lastOffset, buffer, 0, 0) != 0) {
                throw new CipherFailureException();
            }
            int prevOffset;
            byte[] prev;
            // The last block is chained to the input block before it, or to the iv when it is the
            // only block; that input block is read here, before the loop below writes output.
            if (inputLength >= wipeLength * 2) {
                prevOffset = lastOffset - wipeLength;
                prev = input;
            } else {
                prevOffset = 0;
                prev = iv;
            }
            for (int index = 0; index < wipeLength; ++index) {
                buffer[index] = (byte) (buffer[index] ^ prev[prevOffset + index]);
            }
            padding = buffer[wipeLength - 1];
            // Because padding is a signed byte, stored values above 127 read as negative and are
            // rejected along with 0 and values larger than the block.
            if (padding <= 0 || padding > wipeLength) {
                throw new InvalidFormatException();
            }
            // Checks the padding bytes before the final one; with a block of 16 and padding 3,
            // indices 14 and 13 must also equal 3, and padding 1 checks nothing.
            for (int index = wipeLength - 2; index > wipeLength - padding - 1; --index) {
                if (buffer[index] != padding) {
                    throw new InvalidFormatException();
                }
            }
            if (outputLength < inputLength - padding) {
                throw new InvalidArgumentException();
            }
            // Only the data part of the last block, wipeLength - padding bytes, goes to output at
            // the last block's position.
            System.arraycopy(buffer, 0, output, inputLength - wipeLength, wipeLength - padding);
            prev = iv;
            // The remaining blocks are then decoded front to back, excluding the last, with wiper
            // keeping each input block before output may overwrite it.
            int remainder = inputLength - wipeLength;
            int offset = 0;
            while (remainder >= wipeLength) {
                if (cipher.decryptBlock(keyHolder, input, offset, buffer, 0, 0) != 0) {
                    throw new CipherFailureException();
                }
                for (int index = 0; index < wipeLength; ++index) {
                    buffer[index] = (byte) (buffer[index] ^ prev[index + 0]);
                }
                System.arraycopy(input, offset, wiper, 0, wipeLength);
                System.arraycopy(buffer, 0, output, offset, wipeLength);
                prev = wiper;
                remainder -= wipeLength;
                offset += wipeLength;
            }
        } finally {
            SecureWiper.wipe(buffer, wipeLength);
        }
        // For example, 32 input bytes whose pad count is 12 give a result of 20.
        return inputLength - padding;
    }

    /**
     * Full blocks go through decryptBlock and are XORed with the previous input block (the iv for
     * the first). Any trailing partial block is XORed with the encryptBlock output of the last
     * full input block, or the iv when there is none. The input length only needs to equal the
     * output length.
     */
    public static void encryptCfb(
        int algorithm, KeyHolder keyHolder, byte[] input, int inputLength, byte[] iv, int ivLength, byte[] output, int outputLength
    ) throws CryptoProviderException, InvalidArgumentException, CipherFailureException {
        byte[] buffer = new byte[512];
        byte[] wiper = new byte[512];
        int wipeLength = 0;
        try {
            Cipher cipher = BitUtils.createByType(algorithm);
            if (cipher == null) {
                throw new InvalidArgumentException();
            }
            if (cipher.getBlockSize() != 2) {
                throw new InvalidArgumentException();
            }
            if (input == null || inputLength == 0 || output == null || outputLength == 0 || iv == null || ivLength == 0) {
                throw new InvalidArgumentException();
            }
            wipeLength = cipher.getKeyLength();
            if (wipeLength > 512) {
                throw new InvalidArgumentException();
            }
            if (inputLength != outputLength) {
                throw new InvalidArgumentException();
            }
            if (ivLength != wipeLength) {
                throw new InvalidArgumentException();
            }
            byte[] prev = iv;
            int offset = 0;
            int remainder;
            for (remainder = inputLength; remainder >= wipeLength; remainder -= wipeLength) {
                if (cipher.decryptBlock(keyHolder, input, offset, buffer, 0, 0) != 0) {
                    throw new CipherFailureException();
                }
                for (int index = 0; index < wipeLength; ++index) {
                    buffer[index] = (byte) (buffer[index] ^ prev[index + 0]);
                }
                // The input block is saved in wiper before output is written, so the chaining
                // value stays correct when output and input share storage.
                System.arraycopy(input, offset, wiper, 0, wipeLength);
                System.arraycopy(buffer, 0, output, offset, wipeLength);
                prev = wiper;
                offset += wipeLength;
            }
            if (remainder != 0) {
                // the trailing partial block is xored with the encrypted previous ciphertext block
                if (cipher.encryptBlock(keyHolder, prev, 0, buffer, 0, 0) != 0) {
                    throw new CipherFailureException();
                }
                // Only remainder bytes are written, so output keeps exactly inputLength bytes and
                // gets no padding.
                for (int index = 0; index < remainder; ++index) {
                    output[offset + index] = (byte) (buffer[index] ^ input[offset + index]);
                }
            }
        } finally {
            SecureWiper.wipe(buffer, wipeLength);
        }
    }

    /**
     * Produces output of the same length as the input. An input longer than one block is chained
     * like decryptCbc, and the last two blocks are rearranged so that no padding is needed.
     * Exactly one block is chained with the iv, and a shorter input is XORed with the encrypted
     * iv.
     */
    public static void encryptCbcStealing(
        int algorithm, KeyHolder keyHolder, byte[] input, int inputLength, byte[] iv, int ivLength, byte[] output, int outputLength
    ) throws CryptoProviderException, InvalidArgumentException, CipherFailureException {
        byte[] buffer = new byte[512];
        int wipeLength = 0;
        try {
            Cipher cipher = BitUtils.createByType(algorithm);
            if (cipher == null) {
                throw new InvalidArgumentException();
            }
            if (cipher.getBlockSize() != 2) {
                throw new InvalidArgumentException();
            }
            if (output == null || outputLength == 0 || input == null || inputLength == 0 || iv == null || ivLength == 0) {
                throw new InvalidArgumentException();
            }
            wipeLength = cipher.getKeyLength();
            if (outputLength != inputLength) {
                throw new InvalidArgumentException();
            }
            if (ivLength != wipeLength) {
                throw new InvalidArgumentException();
            }
            if (inputLength > wipeLength) {
                int offset = 0;
                int remainder = inputLength;
                int prevOffset = 0;
                byte[] prev = iv;
                while (true) {
                    for (int index = 0; index < wipeLength; ++index) {
                        output[offset + index] = (byte) (input[offset + index] ^ prev[prevOffset + index]);
                    }
                    if (cipher.encryptBlock(keyHolder, output, offset, output, offset, 0) != 0) {
                        throw new CipherFailureException();
                    }
                    int nextOffset = offset + wipeLength;
                    // tailLength is what remains after the block just produced; with a step of 16
                    // and 40 bytes, the loop continues at 24 and handles the stealing at 8.
                    int tailLength = remainder - wipeLength;
                    if (tailLength <= wipeLength) {
                        // ciphertext stealing: the last full block is truncated and moved to the end
                        for (int index = 0; index != tailLength; ++index) {
                            // The tail is read from input before the arraycopy below writes into
                            // output at nextOffset, which matters when the two are the same array.
                            buffer[index] = (byte) (input[nextOffset + index] ^ output[offset + index]);
                        }
                        // The rest of buffer keeps the unused part of the current result block, so
                        // buffer is always a full block that includes the final partial block.
                        System.arraycopy(output, offset + tailLength, buffer, tailLength, wipeLength - tailLength);
                        // nextOffset - wipeLength equals offset, so the first tailLength bytes of
                        // the current result block move to the end and the block itself is
                        // replaced by the encrypted buffer; an input of exactly two blocks swaps
                        // their order.
                        System.arraycopy(output, nextOffset - wipeLength, output, nextOffset, tailLength);
                        if (cipher.encryptBlock(keyHolder, buffer, 0, output, nextOffset - wipeLength, 0) != 0) {
                            throw new CipherFailureException();
                        }
                        break;
                    }
                    remainder = tailLength;
                    prev = output;
                    prevOffset = offset;
                    offset = nextOffset;
                }
            } else if (inputLength == wipeLength) {
                for (int index = 0; index != wipeLength; ++index) {
                    output[index] = (byte) (input[index] ^ iv[index + 0]);
                }
                if (cipher.encryptBlock(keyHolder, output, 0, output, 0, 0) != 0) {
                    throw new CipherFailureException();
                }
            } else {
                // Input shorter than one block is XORed with the first inputLength bytes of the
                // encrypted iv.
                if (cipher.encryptBlock(keyHolder, iv, 0, buffer, 0, 0) != 0) {
                    throw new CipherFailureException();
                }
                for (int index = 0; index != inputLength; ++index) {
                    output[index] = (byte) (buffer[index] ^ input[index]);
                }
            }
        } finally {
            SecureWiper.wipe(buffer, wipeLength);
        }
    }

    /**
     * Reverses encryptCbcStealing. Single-block and shorter inputs are handled directly. Longer
     * ones first rebuild the block ahead of the final partial block, then decrypt the earlier
     * blocks from back to front, each XORed with the input block before it.
     */
    public static void decryptCbcStealing(
        int algorithm, KeyHolder keyHolder, byte[] input, int inputLength, byte[] iv, int ivLength, byte[] output, int outputLength
    ) throws CryptoProviderException, InvalidArgumentException, CipherFailureException {
        byte[] buffer = new byte[512];
        boolean handled = false;
        Cipher cipher = BitUtils.createByType(algorithm);
        if (cipher == null) {
            throw new InvalidArgumentException();
        }
        if (cipher.getBlockSize() != 2) {
            throw new InvalidArgumentException();
        }
        if (input == null || inputLength == 0 || output == null || outputLength == 0 || iv == null || ivLength == 0) {
            throw new InvalidArgumentException();
        }
        int keyLength = cipher.getKeyLength();
        // The 512-byte buffer bounds the block step.
        if (keyLength > 512) {
            throw new InvalidArgumentException();
        }
        if (inputLength != outputLength) {
            throw new InvalidArgumentException();
        }
        if (ivLength != keyLength) {
            throw new InvalidArgumentException();
        }
        if (outputLength <= keyLength) {
            if (outputLength == keyLength) {
                xorWithEncrypted(cipher, keyHolder, input, output, keyLength, iv, 0);
            } else {
                if (cipher.encryptBlock(keyHolder, iv, 0, buffer, 0, 0) != 0) {
                    throw new CipherFailureException();
                }
                for (int index = 0; index != outputLength; ++index) {
                    output[index] = (byte) (buffer[index] ^ input[index]);
                }
            }
            handled = true;
        }
        if (!handled) {
            // the last full block and the partial block that follows it are decrypted together
            int blockAndLastPart = (outputLength - 1) % keyLength + 1 + keyLength;
            // The final part is 1 to keyLength bytes; with a step of 16, 40 bytes give 8 + 16 = 24
            // and offset 16, while 32 bytes give 32 and offset 0.
            int offset = outputLength - blockAndLastPart;
            int prevOffset;
            byte[] prev;
            if (offset != 0) {
                prevOffset = offset - keyLength;
                prev = input;
            } else {
                prevOffset = 0;
                prev = iv;
            }
            // Decrypting the block at offset yields the tail bytes XORed with their chaining data,
            // followed by the bytes that were not moved.
            if (cipher.decryptBlock(keyHolder, input, offset, buffer, 0, 0) != 0) {
                throw new CipherFailureException();
            }
            for (int index = 0; index != blockAndLastPart - keyLength; ++index) {
                // Each output tail byte is the input tail byte XORed with buffer. The next line
                // recovers the input byte from output, since an in-place call may already have
                // overwritten input.
                output[offset + keyLength + index] = (byte) (input[offset + keyLength + index] ^ buffer[index]);
                buffer[index] = (byte) (buffer[index] ^ output[offset + keyLength + index]);
            }
            // buffer now holds the full moved block; its decryption, XORed with prev below, gives
            // the plaintext block at offset.
            if (cipher.decryptBlock(keyHolder, buffer, 0, output, offset, 0) != 0) {
                throw new CipherFailureException();
            }
            for (int index = 0; index != keyLength; ++index) {
                output[offset + index] = (byte) (output[offset + index] ^ prev[prevOffset + index]);
            }
            // Walking backwards keeps each earlier input block unread-over until the block after
            // it is done, so an in-place call still finds its chaining values.
            while (offset > keyLength) {
                offset -= keyLength;
                if (cipher.decryptBlock(keyHolder, input, offset, output, offset, 0) != 0) {
                    throw new CipherFailureException();
                }
                for (int index = 0; index != keyLength; ++index) {
                    output[offset + index] = (byte) (output[offset + index] ^ input[offset - keyLength + index]);
                }
            }
            // After the loop, offset is either 0, when the iv path above already covered the first
            // block, or one step, leaving block 0 to be chained to the iv.
            if (offset != 0) {
                xorWithEncrypted(cipher, keyHolder, input, output, keyLength, iv, 0);
            }
        }
    }

    /**
     * Runs decryptBlock from the start of firstStepBuffer into output and then XORs outputLength
     * bytes of output with offsetBuffer from index 0. A nonzero cipher result throws
     * CipherFailureException.
     */
    static void xorWithEncrypted(Cipher cipher, KeyHolder keyHolder, byte[] firstStepBuffer, byte[] output, int outputLength, byte[] offsetBuffer, int offset) throws CryptoProviderException, CipherFailureException {
        if (cipher.decryptBlock(keyHolder, firstStepBuffer, 0, output, 0, 0) != 0) {
            throw new CipherFailureException();
        }
        for (int index = 0; index != outputLength; ++index) {
            output[index] ^= offsetBuffer[index + 0];
        }
    }

    /**
     * Writes input's first keyLength bytes repeatedly into output starting at outOffset until
     * outputLength bytes are filled. For example, a keyLength of 8 and an outputLength of 20 give
     * two full copies and then 4 bytes. A keyLength of 0 throws ArithmeticException from the
     * division.
     */
    static void fillRepeated(byte[] input, int inputOffset, byte[] output, int outOffset, int keyLength, int outputLength) {
        int index;
        for (index = 0; index < outputLength / keyLength; ++index) {
            System.arraycopy(input, 0, output, index * keyLength + outOffset, keyLength);
        }
        System.arraycopy(input, 0, output, index * keyLength + outOffset, outputLength - index * keyLength);
    }
}
