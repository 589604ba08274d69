/*
 * Implements the AES block cipher for 16-, 24- and 32-byte keys, encrypting or decrypting one
 * 16-byte block per call through table lookups. initKey creates a BlockModes record with one int
 * buffer and stores it in the KeyHolder. expandKey fills that buffer with the encryption round
 * keys, then with the decryption round keys from decryptOffset on. encryptBlock and decryptBlock
 * read only that buffer, and clearKey zeroes the record and wipes it. The stream-style methods
 * each throw CryptoProviderException.
 */
package unnamed;

/**
 * Key setup must run initKey, then expandKey, before any block call. Results
 * are 0 for success, 5 for a missing argument and 7 for an unsupported key length.
 */
public final class AesEngine implements Cipher {

    @Override
    public final int getKeyLength() {
        // Returns 16, the shortest accepted key length, whatever key has been set up.
        return 16;
    }

    @Override
    public final int checkKeyLength(int n) {
        // Accepts the three AES key sizes in bytes (128, 192 and 256 bits); every other value,
        // including 0 or a negative one, gets 7.
        if (n == 16 || n == 24 || n == 32) {
            return 0;
        }
        return 7;
    }

    @Override
    public final int initKey(final int keyLength, final KeyHolder keyHolder) {
        // The null check comes before the length check, so a null holder with a bad length returns
        // 5, not 7.
        if (keyHolder == null) {
            return 5;
        }
        if (keyLength != 16 && keyLength != 24 && keyLength != 32) {
            return 7;
        }
        // The new record replaces whatever keyHolder.key held, and expandKey must run before
        // either block method reads it.
        final BlockModes blockModes = new BlockModes();
        blockModes.keyLength = keyLength;
        // decryptOffset is the word count of the encryption schedule, (rounds + 1) * 4. A 16-byte key
        // gives (4 + 6 + 1) * 16 / 4 = 44, and the decryption schedule is stored from that index
        // on.
        blockModes.decryptOffset = (keyLength / 4 + 6 + 1) * 16 / 4;
        // With rounds = keyLength / 4 + 6 (10, 12 or 14), the buffer holds (rounds + 1) * 32 ints,
        // which is 352 for a 16-byte key. That holds the encryption schedule plus the decryption
        // schedule that starts at decryptOffset.
        blockModes.buffer = new int[(keyLength / 4 + 6 + 1) * 16 * 2];
        keyHolder.key = blockModes;
        return 0;
    }

    /**
     * Reads keyLength bytes of key; reserved and reservedLength are not used. It returns 5 when
     * key or keyHolder is null or the length differs from the stored one.
     */
    @Override
    public final int expandKey(final KeyHolder keyHolder, final BlockModes blockModes, final byte[] key, final int keyLength, final byte[] reserved, final int reservedLength) {
        // keyLength must equal the length given to initKey. After clearKey has zeroed the
        // stored keyLength, any nonzero keyLength gets 5.
        if (key != null && keyHolder != null && keyLength == ((BlockModes)keyHolder.key).keyLength) {
            int result = 0;
            final BlockModes schedule = ((BlockModes)keyHolder.key);
            final int[] buffer = schedule.buffer;
            int n4 = 0;
            // The first keyLength / 4 words hold the raw key, and the schedule is expanded in place after
            // them.
            ByteUtils.bytesToInts(key, 0, keyLength, buffer, 0);
            // Expands the cipher key into the encryption round keys
            switch (schedule.keyLength) {
                // Each pass builds four words from the previous four: the rotated and substituted
                // last word XOR the word four back XOR a round constant, then the other three
                // chain by XOR. Ten passes fill words 4 to 43, which gives 11 round keys for 10
                // rounds.
                case 16: {
                    for (int i = 0; i < 10; ++i, n4 += 4) {
                        buffer[n4 + 4] = (subWord(BitUtils.rotateRight(buffer[n4 + 3], 8)) ^ (buffer[n4 + 0] ^ AesTables.roundConstants[i]));
                        buffer[n4 + 5] = (buffer[n4 + 1] ^ buffer[n4 + 4]);
                        buffer[n4 + 6] = (buffer[n4 + 2] ^ buffer[n4 + 5]);
                        buffer[n4 + 7] = (buffer[n4 + 3] ^ buffer[n4 + 6]);
                    }
                    break;
                }
                // Six-word groups: seven full passes fill words 6 to 47, and the partial group
                // after the loop adds words 48 to 51. That makes 52 words, 13 round keys for 12
                // rounds.
                case 24: {
                    int i;
                    for (i = 0; i < 7; ++i, n4 += 6) {
                        buffer[n4 + 6] = (subWord(BitUtils.rotateRight(buffer[n4 + 5], 8)) ^ (buffer[n4 + 0] ^ AesTables.roundConstants[i]));
                        buffer[n4 + 7] = (buffer[n4 + 1] ^ buffer[n4 + 6]);
                        buffer[n4 + 8] = (buffer[n4 + 2] ^ buffer[n4 + 7]);
                        buffer[n4 + 9] = (buffer[n4 + 3] ^ buffer[n4 + 8]);
                        buffer[n4 + 10] = (buffer[n4 + 4] ^ buffer[n4 + 9]);
                        buffer[n4 + 11] = (buffer[n4 + 5] ^ buffer[n4 + 10]);
                    }
                    // Here i is 7, so the tail uses the eighth round constant.
                    final int word = subWord(BitUtils.rotateRight(buffer[n4 + 5], 8)) ^ buffer[n4 + 0];
                    buffer[n4 + 6] = (AesTables.roundConstants[i] ^ word);
                    buffer[n4 + 7] = (buffer[n4 + 1] ^ buffer[n4 + 6]);
                    buffer[n4 + 8] = (buffer[n4 + 2] ^ buffer[n4 + 7]);
                    buffer[n4 + 9] = (buffer[n4 + 8] ^ buffer[n4 + 3]);
                    break;
                }
                // Eight-word groups: six passes fill words 8 to 55, and the tail adds 56 to 59.
                // That makes 60 words, 15 round keys for 14 rounds.
                case 32: {
                    int i;
                    for (i = 0; i < 6; ++i, n4 += 8) {
                        buffer[n4 + 8] = (subWord(BitUtils.rotateRight(buffer[n4 + 7], 8)) ^ (buffer[n4 + 0] ^ AesTables.roundConstants[i]));
                        buffer[n4 + 9] = (buffer[n4 + 1] ^ buffer[n4 + 8]);
                        buffer[n4 + 10] = (buffer[n4 + 2] ^ buffer[n4 + 9]);
                        buffer[n4 + 11] = (buffer[n4 + 3] ^ buffer[n4 + 10]);
                        // The fifth word of each group substitutes the previous word with no
                        // rotation and no round constant, a step that only 32-byte keys take.
                        buffer[n4 + 12] = (buffer[n4 + 4] ^ subWord(buffer[n4 + 11]));
                        buffer[n4 + 13] = (buffer[n4 + 5] ^ buffer[n4 + 12]);
                        buffer[n4 + 14] = (buffer[n4 + 6] ^ buffer[n4 + 13]);
                        buffer[n4 + 15] = (buffer[n4 + 7] ^ buffer[n4 + 14]);
                    }
                    final int word = subWord(BitUtils.rotateRight(buffer[n4 + 7], 8)) ^ buffer[n4 + 0];
                    buffer[n4 + 8] = (AesTables.roundConstants[i] ^ word);
                    buffer[n4 + 9] = (buffer[n4 + 1] ^ buffer[n4 + 8]);
                    buffer[n4 + 10] = (buffer[n4 + 2] ^ buffer[n4 + 9]);
                    buffer[n4 + 11] = (buffer[n4 + 10] ^ buffer[n4 + 3]);
                    break;
                }
                // Reached when clearKey has zeroed the stored length and expandKey is called with
                // keyLength 0: nothing is expanded and 7 is returned.
                default:
                    result = 7;
                    break;
            }
            // Derives the decryption round keys, stored from decryptOffset on
            if (result == 0) {
                final int decryptOffset = schedule.decryptOffset;
                // The first encryption round key becomes the last decryption round key, at
                // decryptOffset + rounds * 4; for a 16-byte key that is 44 + 40 = 84.
                System.arraycopy(buffer, 0, buffer, (schedule.keyLength / 4 + 6) * 4 + decryptOffset, 16);
                // encOffset starts at the second-to-last encryption round key (word 36 for a
                // 16-byte key) and steps down by 4 on each pass of the loop.
                int encOffset = (schedule.keyLength / 4 + 6 - 1) * 4 + 0;
                // The last encryption round key (word 40 for a 16-byte key) opens the decryption
                // schedule unchanged.
                System.arraycopy(buffer, encOffset + 4, buffer, decryptOffset, 16);
                // The middle round keys are taken in reverse order. For each byte, an S-box lookup
                // followed by a decryption table cancels that table's inverse substitution and
                // leaves only the inverse column mix that the decryption rounds expect. For a
                // 16-byte key, keyOffset runs from 4 to 36, which covers nine keys. The bound is
                // at most 56, so it fits the byte cast.
                for (int keyOffset = 4; keyOffset < (byte)((schedule.keyLength / 4 + 6) * 4); keyOffset += 4) {
                    buffer[decryptOffset + keyOffset] = AesTables.decTable0[AesTables.sBox[(byte)buffer[encOffset + 0] & 0xFF] & 0xFF]
                            ^ AesTables.decTable1[AesTables.sBox[(byte)(buffer[encOffset + 0] >> 8) & 0xFF] & 0xFF]
                            ^ AesTables.decTable2[AesTables.sBox[(byte)(buffer[encOffset + 0] >> 16) & 0xFF] & 0xFF]
                            ^ AesTables.decTable3[AesTables.sBox[(byte)(buffer[encOffset + 0] >> 24) & 0xFF] & 0xFF];
                    buffer[decryptOffset + keyOffset + 1] = AesTables.decTable0[AesTables.sBox[(byte)buffer[encOffset + 1] & 0xFF] & 0xFF]
                            ^ AesTables.decTable1[AesTables.sBox[(byte)(buffer[encOffset + 1] >> 8) & 0xFF] & 0xFF]
                            ^ AesTables.decTable2[AesTables.sBox[(byte)(buffer[encOffset + 1] >> 16) & 0xFF] & 0xFF]
                            ^ AesTables.decTable3[AesTables.sBox[(byte)(buffer[encOffset + 1] >> 24) & 0xFF] & 0xFF];
                    buffer[decryptOffset + keyOffset + 2] = AesTables.decTable0[AesTables.sBox[(byte)buffer[encOffset + 2] & 0xFF] & 0xFF]
                            ^ AesTables.decTable1[AesTables.sBox[(byte)(buffer[encOffset + 2] >> 8) & 0xFF] & 0xFF]
                            ^ AesTables.decTable2[AesTables.sBox[(byte)(buffer[encOffset + 2] >> 16) & 0xFF] & 0xFF]
                            ^ AesTables.decTable3[AesTables.sBox[(byte)(buffer[encOffset + 2] >> 24) & 0xFF] & 0xFF];
                    buffer[decryptOffset + keyOffset + 3] = AesTables.decTable0[AesTables.sBox[(byte)buffer[encOffset + 3] & 0xFF] & 0xFF]
                            ^ AesTables.decTable1[AesTables.sBox[(byte)(buffer[encOffset + 3] >> 8) & 0xFF] & 0xFF]
                            ^ AesTables.decTable2[AesTables.sBox[(byte)(buffer[encOffset + 3] >> 16) & 0xFF] & 0xFF]
                            ^ AesTables.decTable3[AesTables.sBox[(byte)(buffer[encOffset + 3] >> 24) & 0xFF] & 0xFF];
                    encOffset -= 4;
                }
            }
            return result;
        }
        return 5;
    }

    @Override
    public final int encryptBlock(final KeyHolder keyHolder, final byte[] input, final int inputOffset, final byte[] output, final int outputOffset, final int reserved) {
        // Returns 5 if input, output, the holder or its key record is missing. Both offsets must
        // leave 16 bytes in their arrays, and expandKey must already have filled the buffer.
        if (input == null || keyHolder == null || keyHolder.key == null || output == null) {
            return 5;
        }
        final BlockModes blockModes = (BlockModes)keyHolder.key;
        final int[] roundKeys = blockModes.buffer;
        final int[] block = new int[4];
        ByteUtils.bytesToInts(input, inputOffset, 16, block, 0);
        // Two halves of four words each: every round reads one half and writes the other, so no
        // temporary copy is needed between rounds.
        final int[] state = new int[8];
        // Initial key addition with round key 0, words 0 to 3.
        state[0] = (block[0] ^ roundKeys[0 + 0]);
        state[1] = (block[1] ^ roundKeys[0 + 1]);
        state[2] = (block[2] ^ roundKeys[0 + 2]);
        state[3] = (block[3] ^ roundKeys[0 + 3]);
        int keyOffset = 0;
        // Each pass does two rounds. A 16-byte key gives (10 >> 1) - 1 = 4 passes, or 8 rounds;
        // the full round after the loop and the final round bring the total to 10. Keys of 24 and
        // 32 bytes give 5 and 6 passes, for 12 and 14 rounds.
        int passes = (blockModes.keyLength / 4 + 6 >> 1) - 1;
        while (passes > 0) {
            // Each output word takes byte 0 of its own column, byte 1 of the next, byte 2 of the
            // one after and byte 3 of the one before. That column choice performs the row shift,
            // and the four tables do substitution and column mixing together.
            state[4] = (AesTables.encTable0[(byte)state[0] & 0xFF] ^ AesTables.encTable1[(byte)(state[1] >> 8) & 0xFF] ^ AesTables.encTable2[(byte)(state[2] >> 16) & 0xFF] ^ AesTables.encTable3[(byte)(state[3] >> 24) & 0xFF] ^ roundKeys[keyOffset + 4]);
            state[5] = (AesTables.encTable0[(byte)state[1] & 0xFF] ^ AesTables.encTable1[(byte)(state[2] >> 8) & 0xFF] ^ AesTables.encTable2[(byte)(state[3] >> 16) & 0xFF] ^ AesTables.encTable3[(byte)(state[0] >> 24) & 0xFF] ^ roundKeys[keyOffset + 5]);
            state[6] = (AesTables.encTable0[(byte)state[2] & 0xFF] ^ AesTables.encTable1[(byte)(state[3] >> 8) & 0xFF] ^ AesTables.encTable2[(byte)(state[0] >> 16) & 0xFF] ^ AesTables.encTable3[(byte)(state[1] >> 24) & 0xFF] ^ roundKeys[keyOffset + 6]);
            state[7] = (AesTables.encTable0[(byte)state[3] & 0xFF] ^ AesTables.encTable1[(byte)(state[0] >> 8) & 0xFF] ^ AesTables.encTable2[(byte)(state[1] >> 16) & 0xFF] ^ AesTables.encTable3[(byte)(state[2] >> 24) & 0xFF] ^ roundKeys[keyOffset + 7]);
            state[0] = (AesTables.encTable0[(byte)state[4] & 0xFF] ^ AesTables.encTable1[(byte)(state[5] >> 8) & 0xFF] ^ AesTables.encTable2[(byte)(state[6] >> 16) & 0xFF] ^ AesTables.encTable3[(byte)(state[7] >> 24) & 0xFF] ^ roundKeys[keyOffset + 8]);
            state[1] = (AesTables.encTable0[(byte)state[5] & 0xFF] ^ AesTables.encTable1[(byte)(state[6] >> 8) & 0xFF] ^ AesTables.encTable2[(byte)(state[7] >> 16) & 0xFF] ^ AesTables.encTable3[(byte)(state[4] >> 24) & 0xFF] ^ roundKeys[keyOffset + 9]);
            state[2] = (AesTables.encTable0[(byte)state[6] & 0xFF] ^ AesTables.encTable1[(byte)(state[7] >> 8) & 0xFF] ^ AesTables.encTable2[(byte)(state[4] >> 16) & 0xFF] ^ AesTables.encTable3[(byte)(state[5] >> 24) & 0xFF] ^ roundKeys[keyOffset + 10]);
            state[3] = (AesTables.encTable0[(byte)state[7] & 0xFF] ^ AesTables.encTable1[(byte)(state[4] >> 8) & 0xFF] ^ AesTables.encTable2[(byte)(state[5] >> 16) & 0xFF] ^ AesTables.encTable3[(byte)(state[6] >> 24) & 0xFF] ^ roundKeys[keyOffset + 11]);
            // Two round keys of four words were used.
            keyOffset += 8;
            --passes;
        }
        state[4] = (AesTables.encTable0[(byte)state[0] & 0xFF] ^ AesTables.encTable1[(byte)(state[1] >> 8) & 0xFF] ^ AesTables.encTable2[(byte)(state[2] >> 16) & 0xFF] ^ AesTables.encTable3[(byte)(state[3] >> 24) & 0xFF] ^ roundKeys[keyOffset + 4]);
        state[5] = (AesTables.encTable0[(byte)state[1] & 0xFF] ^ AesTables.encTable1[(byte)(state[2] >> 8) & 0xFF] ^ AesTables.encTable2[(byte)(state[3] >> 16) & 0xFF] ^ AesTables.encTable3[(byte)(state[0] >> 24) & 0xFF] ^ roundKeys[keyOffset + 5]);
        state[6] = (AesTables.encTable0[(byte)state[2] & 0xFF] ^ AesTables.encTable1[(byte)(state[3] >> 8) & 0xFF] ^ AesTables.encTable2[(byte)(state[0] >> 16) & 0xFF] ^ AesTables.encTable3[(byte)(state[1] >> 24) & 0xFF] ^ roundKeys[keyOffset + 6]);
        state[7] = (AesTables.encTable0[(byte)state[3] & 0xFF] ^ AesTables.encTable1[(byte)(state[0] >> 8) & 0xFF] ^ AesTables.encTable2[(byte)(state[1] >> 16) & 0xFF] ^ AesTables.encTable3[(byte)(state[2] >> 24) & 0xFF] ^ roundKeys[keyOffset + 7]);
        // The last round has no column mix. Each mask keeps the one byte of a table entry that
        // holds the plain S-box output in the needed position, then the last round key is added.
        block[0] = ((AesTables.encTable2[(byte)state[4] & 0xFF] & 0xFF) ^ (AesTables.encTable0[(byte)(state[5] >> 8) & 0xFF] & 0xFF00) ^ (AesTables.encTable0[(byte)(state[6] >> 16) & 0xFF] & 0xFF0000) ^ (AesTables.encTable2[(byte)(state[7] >> 24) & 0xFF] & ~0xFFFFFF) ^ roundKeys[keyOffset + 8]);
        block[1] = ((AesTables.encTable2[(byte)state[5] & 0xFF] & 0xFF) ^ (AesTables.encTable0[(byte)(state[6] >> 8) & 0xFF] & 0xFF00) ^ (AesTables.encTable0[(byte)(state[7] >> 16) & 0xFF] & 0xFF0000) ^ (AesTables.encTable2[(byte)(state[4] >> 24) & 0xFF] & ~0xFFFFFF) ^ roundKeys[keyOffset + 9]);
        block[2] = ((AesTables.encTable2[(byte)state[6] & 0xFF] & 0xFF) ^ (AesTables.encTable0[(byte)(state[7] >> 8) & 0xFF] & 0xFF00) ^ (AesTables.encTable0[(byte)(state[4] >> 16) & 0xFF] & 0xFF0000) ^ (AesTables.encTable2[(byte)(state[5] >> 24) & 0xFF] & ~0xFFFFFF) ^ roundKeys[keyOffset + 10]);
        block[3] = ((AesTables.encTable2[(byte)state[7] & 0xFF] & 0xFF) ^ (AesTables.encTable0[(byte)(state[4] >> 8) & 0xFF] & 0xFF00) ^ (AesTables.encTable0[(byte)(state[5] >> 16) & 0xFF] & 0xFF0000) ^ (AesTables.encTable2[(byte)(state[6] >> 24) & 0xFF] & ~0xFFFFFF) ^ roundKeys[keyOffset + 11]);
        ByteUtils.intsToBytes(block, 0, 16, output, outputOffset);
        // The scratch words are zeroed once the output bytes have been written.
        SecureWiper.wipe(block, block.length);
        SecureWiper.wipe(state, state.length);
        return 0;
    }

    @Override
    public final int decryptBlock(final KeyHolder keyHolder, final byte[] input, final int inputOffset, final byte[] output, final int outputOffset, final int reserved) {
        // Returns 5 for a missing input, holder or key record.
        if (input == null || keyHolder == null || keyHolder.key == null || keyHolder == null) {
            return 5;
        }
        final BlockModes blockModes = (BlockModes)keyHolder.key;
        final int[] roundKeys = blockModes.buffer;
        final int decryptOffset = blockModes.decryptOffset;
        final int[] block = new int[4];
        ByteUtils.bytesToInts(input, inputOffset, 16, block, 0);
        final int[] state = new int[8];
        // Decryption starts at its own schedule, whose first key is the last encryption round key.
        int keyIndex = 0 + decryptOffset;
        state[0] = (block[0] ^ roundKeys[keyIndex]);
        ++keyIndex;
        state[1] = (block[1] ^ roundKeys[keyIndex]);
        ++keyIndex;
        state[2] = (block[2] ^ roundKeys[keyIndex]);
        // The pre-increment reads word decryptOffset + 3, which completes the first round key.
        state[3] = (block[3] ^ roundKeys[++keyIndex]);
        int keyOffset = 0;
        // Same pass count as encryption: for a 16-byte key, 4 double rounds, one full round after
        // the loop, then the final round.
        int passes = (blockModes.keyLength / 4 + 6 >> 1) - 1;
        while (passes > 0) {
            // Columns are taken the other way from encryption, byte 1 from the previous column and
            // byte 3 from the next, which undoes the row shift. The tables apply inverse
            // substitution and inverse column mixing, which is why expandKey pre-mixes the middle
            // round keys.
            state[4] = (AesTables.decTable0[(byte)state[0] & 0xFF] ^ AesTables.decTable1[(byte)(state[3] >> 8) & 0xFF] ^ AesTables.decTable2[(byte)(state[2] >> 16) & 0xFF] ^ AesTables.decTable3[(byte)(state[1] >> 24) & 0xFF] ^ roundKeys[decryptOffset + keyOffset + 4]);
            state[5] = (AesTables.decTable0[(byte)state[1] & 0xFF] ^ AesTables.decTable1[(byte)(state[0] >> 8) & 0xFF] ^ AesTables.decTable2[(byte)(state[3] >> 16) & 0xFF] ^ AesTables.decTable3[(byte)(state[2] >> 24) & 0xFF] ^ roundKeys[decryptOffset + keyOffset + 5]);
            state[6] = (AesTables.decTable0[(byte)state[2] & 0xFF] ^ AesTables.decTable1[(byte)(state[1] >> 8) & 0xFF] ^ AesTables.decTable2[(byte)(state[0] >> 16) & 0xFF] ^ AesTables.decTable3[(byte)(state[3] >> 24) & 0xFF] ^ roundKeys[decryptOffset + keyOffset + 6]);
            state[7] = (AesTables.decTable0[(byte)state[3] & 0xFF] ^ AesTables.decTable1[(byte)(state[2] >> 8) & 0xFF] ^ AesTables.decTable2[(byte)(state[1] >> 16) & 0xFF] ^ AesTables.decTable3[(byte)(state[0] >> 24) & 0xFF] ^ roundKeys[decryptOffset + keyOffset + 7]);
            state[0] = (AesTables.decTable0[(byte)state[4] & 0xFF] ^ AesTables.decTable1[(byte)(state[7] >> 8) & 0xFF] ^ AesTables.decTable2[(byte)(state[6] >> 16) & 0xFF] ^ AesTables.decTable3[(byte)(state[5] >> 24) & 0xFF] ^ roundKeys[decryptOffset + keyOffset + 8]);
            state[1] = (AesTables.decTable0[(byte)state[5] & 0xFF] ^ AesTables.decTable1[(byte)(state[4] >> 8) & 0xFF] ^ AesTables.decTable2[(byte)(state[7] >> 16) & 0xFF] ^ AesTables.decTable3[(byte)(state[6] >> 24) & 0xFF] ^ roundKeys[decryptOffset + keyOffset + 9]);
            state[2] = (AesTables.decTable0[(byte)state[6] & 0xFF] ^ AesTables.decTable1[(byte)(state[5] >> 8) & 0xFF] ^ AesTables.decTable2[(byte)(state[4] >> 16) & 0xFF] ^ AesTables.decTable3[(byte)(state[7] >> 24) & 0xFF] ^ roundKeys[decryptOffset + keyOffset + 10]);
            state[3] = (AesTables.decTable0[(byte)state[7] & 0xFF] ^ AesTables.decTable1[(byte)(state[6] >> 8) & 0xFF] ^ AesTables.decTable2[(byte)(state[5] >> 16) & 0xFF] ^ AesTables.decTable3[(byte)(state[4] >> 24) & 0xFF] ^ roundKeys[decryptOffset + keyOffset + 11]);
            keyOffset += 8;
            --passes;
        }
        state[4] = (AesTables.decTable0[(byte)state[0] & 0xFF] ^ AesTables.decTable1[(byte)(state[3] >> 8) & 0xFF] ^ AesTables.decTable2[(byte)(state[2] >> 16) & 0xFF] ^ AesTables.decTable3[(byte)(state[1] >> 24) & 0xFF] ^ roundKeys[decryptOffset + keyOffset + 4]);
        state[5] = (AesTables.decTable0[(byte)state[1] & 0xFF] ^ AesTables.decTable1[(byte)(state[0] >> 8) & 0xFF] ^ AesTables.decTable2[(byte)(state[3] >> 16) & 0xFF] ^ AesTables.decTable3[(byte)(state[2] >> 24) & 0xFF] ^ roundKeys[decryptOffset + keyOffset + 5]);
        state[6] = (AesTables.decTable0[(byte)state[2] & 0xFF] ^ AesTables.decTable1[(byte)(state[1] >> 8) & 0xFF] ^ AesTables.decTable2[(byte)(state[0] >> 16) & 0xFF] ^ AesTables.decTable3[(byte)(state[3] >> 24) & 0xFF] ^ roundKeys[decryptOffset + keyOffset + 6]);
        state[7] = (AesTables.decTable0[(byte)state[3] & 0xFF] ^ AesTables.decTable1[(byte)(state[2] >> 8) & 0xFF] ^ AesTables.decTable2[(byte)(state[1] >> 16) & 0xFF] ^ AesTables.decTable3[(byte)(state[0] >> 24) & 0xFF] ^ roundKeys[decryptOffset + keyOffset + 7]);
        // The final round looks each byte up in the inverse S-box alone and places it with the
        // shift helpers, with no inverse column mix.
        block[0] = ((AesTables.inverseSBox[(byte)state[4] & 0xFF] & 0xFF) ^ shiftLeft8(AesTables.inverseSBox[(byte)(state[7] >> 8) & 0xFF]) ^ shiftLeft16(AesTables.inverseSBox[(byte)(state[6] >> 16) & 0xFF]) ^ shiftLeft24(AesTables.inverseSBox[(byte)(state[5] >> 24) & 0xFF]) ^ roundKeys[decryptOffset + keyOffset + 8]);
        block[1] = ((AesTables.inverseSBox[(byte)state[5] & 0xFF] & 0xFF) ^ shiftLeft8(AesTables.inverseSBox[(byte)(state[4] >> 8) & 0xFF]) ^ shiftLeft16(AesTables.inverseSBox[(byte)(state[7] >> 16) & 0xFF]) ^ shiftLeft24(AesTables.inverseSBox[(byte)(state[6] >> 24) & 0xFF]) ^ roundKeys[decryptOffset + keyOffset + 9]);
        block[2] = ((AesTables.inverseSBox[(byte)state[6] & 0xFF] & 0xFF) ^ shiftLeft8(AesTables.inverseSBox[(byte)(state[5] >> 8) & 0xFF]) ^ shiftLeft16(AesTables.inverseSBox[(byte)(state[4] >> 16) & 0xFF]) ^ shiftLeft24(AesTables.inverseSBox[(byte)(state[7] >> 24) & 0xFF]) ^ roundKeys[decryptOffset + keyOffset + 10]);
        block[3] = (roundKeys[decryptOffset + keyOffset + 11] ^ ((AesTables.inverseSBox[(byte)state[7] & 0xFF] & 0xFF) ^ shiftLeft8(AesTables.inverseSBox[(byte)(state[6] >> 8) & 0xFF]) ^ shiftLeft16(AesTables.inverseSBox[(byte)(state[5] >> 16) & 0xFF]) ^ shiftLeft24(AesTables.inverseSBox[(byte)(state[4] >> 24) & 0xFF])));
        ByteUtils.intsToBytes(block, 0, 16, output, outputOffset);
        SecureWiper.wipe(block, block.length);
        SecureWiper.wipe(state, state.length);
        return 0;
    }

    @Override
    public final int getBlockSize() {
        return 2;
    }

    @Override
    public final int processBlock(final byte[] array, final int n, final byte[] array2) {
        // Always throws CryptoProviderException. sneakyThrow rethrows this checked exception
        // without a throws clause, so no int is ever returned.
        try {
            throw new CryptoProviderException();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final int processBytes(final byte[] array) throws CryptoProviderException {
        // Always throws; this engine works only through encryptBlock and decryptBlock.
        throw new CryptoProviderException();
    }

    @Override
    public final int processBytesWithOffset(final byte[] array, final int n) throws CryptoProviderException {
        throw new CryptoProviderException();
    }

    @Override
    public final int finish() throws CryptoProviderException {
        throw new CryptoProviderException();
    }

    @Override
    public final int reset() throws CryptoProviderException {
        throw new CryptoProviderException();
    }

    @Override
    public final void clearKey(final KeyHolder keyHolder) {
        // A null holder or key record is ignored. The wipe clears the raw key and both schedules,
        // but the record stays in keyHolder.key, so initKey must run again before a new key can be
        // expanded.
        if (keyHolder != null && keyHolder.key != null) {
            BlockModes blockModes = (BlockModes)keyHolder.key;
            blockModes.keyLength = 0;
            blockModes.decryptOffset = 0;
            SecureWiper.wipe(blockModes.buffer, blockModes.buffer.length);
        }
    }

    // Substitutes each byte of the word through the S-box
    private static int subWord(final int word) {
        // Each byte keeps its position, so byte 0 of the input maps to byte 0 of the result.
        return (AesTables.sBox[(byte)word & 0xFF] & 0xFF | (AesTables.sBox[(byte)(word >> 8) & 0xFF] & 0xFF) << 8 | (AesTables.sBox[(byte)(word >> 16) & 0xFF] & 0xFF) << 16 | (AesTables.sBox[(byte)(word >> 24) & 0xFF] & 0xFF) << 24);
    }

    private static int shiftLeft8(final byte b) {
        // Masking first keeps a byte above 0x7F from sign-extending into the higher bits.
        return (b & 0xFF) << 8;
    }

    private static int shiftLeft16(final byte b) {
        return (b & 0xFF) << 16;
    }

    private static int shiftLeft24(final byte b) {
        return (b & 0xFF) << 24;
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the same exception object is thrown; the
        // RuntimeException return type only lets callers write throw in front of the call.
        throw (T) thrown;
    }

}
