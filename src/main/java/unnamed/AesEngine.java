package unnamed;

/**
 * Key setup must run processIntWithKey, then processWithKeyAndIv, before any block call. Results
 * are 0 for success, 5 for a missing argument and 7 for an unsupported key length.
 */
public final class AesEngine implements Cipher {

    @Override
    public final int getKeyLength() {
        return 16;
    }

    /**
     * Accepts only 16-, 24- and 32-byte key lengths, returning 0 for those and 7 otherwise.
     */
    @Override
    public final int checkKeyLength(int n) {
        if (n == 16 || n == 24 || n == 32) {
            return 0;
        }
        return 7;
    }

    @Override
    public final int processIntWithKey(final int n, final KeyHolder keyHolder) {
        if (keyHolder == null) {
            return 5;
        }
        if (n != 16 && n != 24 && n != 32) {
            return 7;
        }
        final BlockModes blockModes = new BlockModes();
        blockModes.keyLength = n;
        // ivLength is the word count of the encryption schedule, (rounds + 1) * 4. A 16-byte key
        // gives (4 + 6 + 1) * 16 / 4 = 44, and the decryption schedule is stored from that index
        // on.
        blockModes.ivLength = (n / 4 + 6 + 1) * 16 / 4;
        // Sized to hold both schedules, for example 11 * 16 * 2 = 352 ints for a 16-byte key.
        blockModes.buffer = new int[(n / 4 + 6 + 1) * 16 * 2];
        keyHolder.context = blockModes;
        return 0;
    }

    @Override
    public final int processWithKeyAndIv(final KeyHolder keyHolder, final BlockModes blockModes, final byte[] array, final int n, final byte[] array2, final int n2) {
        // n must equal the length given to processIntWithKey. After setKey has zeroed keyLength,
        // any nonzero n gets 5.
        if (array != null && keyHolder != null && n == ((BlockModes)keyHolder.context).keyLength) {
            int n14 = 0;
            final BlockModes blockModes2 = ((BlockModes)keyHolder.context);
            final int[] buffer = blockModes2.buffer;
            int n4 = 0;
            // The first n / 4 words hold the raw key, and the schedule is expanded in place after
            // them.
            ByteUtils.bytesToInts(array, 0, n, buffer, 0);
            // Expands the cipher key into the encryption round keys
            switch (blockModes2.keyLength) {
                case 16: {
                    // 10 groups of 4 words after the 4 key words fill exactly 44 words.
                    for (int i = 0; i < 10; ++i, n4 += 4) {
                        buffer[n4 + 4] = (subWord(BitUtils.rotateRight(buffer[n4 + 3], 8)) ^ (buffer[n4 + 0] ^ locked.roundConstants[i]));
                        buffer[n4 + 5] = (buffer[n4 + 1] ^ buffer[n4 + 4]);
                        buffer[n4 + 6] = (buffer[n4 + 2] ^ buffer[n4 + 5]);
                        buffer[n4 + 7] = (buffer[n4 + 3] ^ buffer[n4 + 6]);
                    }
                    break;
                }
                case 24: {
                    int i;
                    // 7 groups of 6 words give 6 + 42 = 48 words. The 4 words below bring the
                    // total to 52 = (12 + 1) * 4, so a full eighth group is not computed.
                    for (i = 0; i < 7; ++i, n4 += 6) {
                        buffer[n4 + 6] = (subWord(BitUtils.rotateRight(buffer[n4 + 5], 8)) ^ (buffer[n4 + 0] ^ locked.roundConstants[i]));
                        buffer[n4 + 7] = (buffer[n4 + 1] ^ buffer[n4 + 6]);
                        buffer[n4 + 8] = (buffer[n4 + 2] ^ buffer[n4 + 7]);
                        buffer[n4 + 9] = (buffer[n4 + 3] ^ buffer[n4 + 8]);
                        buffer[n4 + 10] = (buffer[n4 + 4] ^ buffer[n4 + 9]);
                        buffer[n4 + 11] = (buffer[n4 + 5] ^ buffer[n4 + 10]);
                    }
                    final int n9 = subWord(BitUtils.rotateRight(buffer[n4 + 5], 8)) ^ buffer[n4 + 0];
                    buffer[n4 + 6] = (locked.roundConstants[i] ^ n9);
                    buffer[n4 + 7] = (buffer[n4 + 1] ^ buffer[n4 + 6]);
                    buffer[n4 + 8] = (buffer[n4 + 2] ^ buffer[n4 + 7]);
                    buffer[n4 + 9] = (buffer[n4 + 8] ^ buffer[n4 + 3]);
                    break;
                }
                case 32: {
                    int i;
                    // 6 groups of 8 words give 8 + 48 = 56 words. The 4 words below complete 60 =
                    // (14 + 1) * 4.
                    for (i = 0; i < 6; ++i, n4 += 8) {
                        buffer[n4 + 8] = (subWord(BitUtils.rotateRight(buffer[n4 + 7], 8)) ^ (buffer[n4 + 0] ^ locked.roundConstants[i]));
                        buffer[n4 + 9] = (buffer[n4 + 1] ^ buffer[n4 + 8]);
                        buffer[n4 + 10] = (buffer[n4 + 2] ^ buffer[n4 + 9]);
                        buffer[n4 + 11] = (buffer[n4 + 3] ^ buffer[n4 + 10]);
                        // With 32-byte keys, the fifth word of each group gets an extra
                        // substitution without rotation.
                        buffer[n4 + 12] = (buffer[n4 + 4] ^ subWord(buffer[n4 + 11]));
                        buffer[n4 + 13] = (buffer[n4 + 5] ^ buffer[n4 + 12]);
                        buffer[n4 + 14] = (buffer[n4 + 6] ^ buffer[n4 + 13]);
                        buffer[n4 + 15] = (buffer[n4 + 7] ^ buffer[n4 + 14]);
                    }
                    final int n13 = subWord(BitUtils.rotateRight(buffer[n4 + 7], 8)) ^ buffer[n4 + 0];
                    buffer[n4 + 8] = (locked.roundConstants[i] ^ n13);
                    buffer[n4 + 9] = (buffer[n4 + 1] ^ buffer[n4 + 8]);
                    buffer[n4 + 10] = (buffer[n4 + 2] ^ buffer[n4 + 9]);
                    buffer[n4 + 11] = (buffer[n4 + 10] ^ buffer[n4 + 3]);
                    break;
                }
                default:
                    n14 = 7;
                    break;
            }
            // Derives the decryption round keys, stored from ivLength on
            if (n14 == 0) {
                final int[] buffer2 = blockModes2.buffer;
                final int ivLength = blockModes2.ivLength;
                // The first encryption round key becomes the last decryption round key.
                System.arraycopy(buffer2, 0, buffer2, (blockModes2.keyLength / 4 + 6) * 4 + ivLength, 16);
                int n15 = (blockModes2.keyLength / 4 + 6 - 1) * 4 + 0;
                // The last encryption round key becomes the first decryption round key.
                System.arraycopy(buffer2, n15 + 4, buffer2, ivLength, 16);
                // Middle round keys are taken in reverse order through the decryption tables, so
                // decryption can add them in the same way as its rounds do. The byte cast keeps
                // the bound, since the largest value is 14 * 4 = 56.
                for (int n16 = 4; n16 < (byte)((blockModes2.keyLength / 4 + 6) * 4); n16 += 4) {
                    buffer2[ivLength + n16] = locked.decTable0[locked.sBox[(byte)buffer2[n15 + 0] & 0xFF] & 0xFF]
                            ^ locked.decTable1[locked.sBox[(byte)(buffer2[n15 + 0] >> 8) & 0xFF] & 0xFF]
                            ^ locked.decTable2[locked.sBox[(byte)(buffer2[n15 + 0] >> 16) & 0xFF] & 0xFF]
                            ^ locked.decTable3[locked.sBox[(byte)(buffer2[n15 + 0] >> 24) & 0xFF] & 0xFF];
                    buffer2[ivLength + n16 + 1] = locked.decTable0[locked.sBox[(byte)buffer2[n15 + 1] & 0xFF] & 0xFF]
                            ^ locked.decTable1[locked.sBox[(byte)(buffer2[n15 + 1] >> 8) & 0xFF] & 0xFF]
                            ^ locked.decTable2[locked.sBox[(byte)(buffer2[n15 + 1] >> 16) & 0xFF] & 0xFF]
                            ^ locked.decTable3[locked.sBox[(byte)(buffer2[n15 + 1] >> 24) & 0xFF] & 0xFF];
                    buffer2[ivLength + n16 + 2] = locked.decTable0[locked.sBox[(byte)buffer2[n15 + 2] & 0xFF] & 0xFF]
                            ^ locked.decTable1[locked.sBox[(byte)(buffer2[n15 + 2] >> 8) & 0xFF] & 0xFF]
                            ^ locked.decTable2[locked.sBox[(byte)(buffer2[n15 + 2] >> 16) & 0xFF] & 0xFF]
                            ^ locked.decTable3[locked.sBox[(byte)(buffer2[n15 + 2] >> 24) & 0xFF] & 0xFF];
                    buffer2[ivLength + n16 + 3] = locked.decTable0[locked.sBox[(byte)buffer2[n15 + 3] & 0xFF] & 0xFF]
                            ^ locked.decTable1[locked.sBox[(byte)(buffer2[n15 + 3] >> 8) & 0xFF] & 0xFF]
                            ^ locked.decTable2[locked.sBox[(byte)(buffer2[n15 + 3] >> 16) & 0xFF] & 0xFF]
                            ^ locked.decTable3[locked.sBox[(byte)(buffer2[n15 + 3] >> 24) & 0xFF] & 0xFF];
                    n15 -= 4;
                }
            }
            return n14;
        }
        return 5;
    }

    @Override
    public final int processWithKey(final KeyHolder keyHolder, final byte[] array, final int n, final byte[] array2, final int n2, final int n3) {
        if (array == null || keyHolder == null || keyHolder.context == null || array2 == null) {
            return 5;
        }
        final BlockModes blockModes = (BlockModes)keyHolder.context;
        final int[] buffer = blockModes.buffer;
        final int[] array3 = new int[4];
        ByteUtils.bytesToInts(array, n, 16, array3, 0);
        final int[] array4 = new int[8];
        array4[0] = (array3[0] ^ buffer[0 + 0]);
        array4[1] = (array3[1] ^ buffer[0 + 1]);
        array4[2] = (array3[2] ^ buffer[0 + 2]);
        array4[3] = (array3[3] ^ buffer[0 + 3]);
        int n4 = 0;
        // Each pass does two rounds, and two more follow the loop. A 16-byte key has 10 rounds,
        // giving (10 >> 1) - 1 = 4 passes, so 8 + 1 + 1 = 10.
        int n5 = (blockModes.keyLength / 4 + 6 >> 1) - 1;
        while (n5 > 0) {
            array4[4] = (locked.encTable0[(byte)array4[0] & 0xFF] ^ locked.encTable1[(byte)(array4[1] >> 8) & 0xFF] ^ locked.encTable2[(byte)(array4[2] >> 16) & 0xFF] ^ locked.encTable3[(byte)(array4[3] >> 24) & 0xFF] ^ buffer[n4 + 4]);
            array4[5] = (locked.encTable0[(byte)array4[1] & 0xFF] ^ locked.encTable1[(byte)(array4[2] >> 8) & 0xFF] ^ locked.encTable2[(byte)(array4[3] >> 16) & 0xFF] ^ locked.encTable3[(byte)(array4[0] >> 24) & 0xFF] ^ buffer[n4 + 5]);
            array4[6] = (locked.encTable0[(byte)array4[2] & 0xFF] ^ locked.encTable1[(byte)(array4[3] >> 8) & 0xFF] ^ locked.encTable2[(byte)(array4[0] >> 16) & 0xFF] ^ locked.encTable3[(byte)(array4[1] >> 24) & 0xFF] ^ buffer[n4 + 6]);
            array4[7] = (locked.encTable0[(byte)array4[3] & 0xFF] ^ locked.encTable1[(byte)(array4[0] >> 8) & 0xFF] ^ locked.encTable2[(byte)(array4[1] >> 16) & 0xFF] ^ locked.encTable3[(byte)(array4[2] >> 24) & 0xFF] ^ buffer[n4 + 7]);
            array4[0] = (locked.encTable0[(byte)array4[4] & 0xFF] ^ locked.encTable1[(byte)(array4[5] >> 8) & 0xFF] ^ locked.encTable2[(byte)(array4[6] >> 16) & 0xFF] ^ locked.encTable3[(byte)(array4[7] >> 24) & 0xFF] ^ buffer[n4 + 8]);
            array4[1] = (locked.encTable0[(byte)array4[5] & 0xFF] ^ locked.encTable1[(byte)(array4[6] >> 8) & 0xFF] ^ locked.encTable2[(byte)(array4[7] >> 16) & 0xFF] ^ locked.encTable3[(byte)(array4[4] >> 24) & 0xFF] ^ buffer[n4 + 9]);
            array4[2] = (locked.encTable0[(byte)array4[6] & 0xFF] ^ locked.encTable1[(byte)(array4[7] >> 8) & 0xFF] ^ locked.encTable2[(byte)(array4[4] >> 16) & 0xFF] ^ locked.encTable3[(byte)(array4[5] >> 24) & 0xFF] ^ buffer[n4 + 10]);
            array4[3] = (locked.encTable0[(byte)array4[7] & 0xFF] ^ locked.encTable1[(byte)(array4[4] >> 8) & 0xFF] ^ locked.encTable2[(byte)(array4[5] >> 16) & 0xFF] ^ locked.encTable3[(byte)(array4[6] >> 24) & 0xFF] ^ buffer[n4 + 11]);
            n4 += 8;
            --n5;
        }
        array4[4] = (locked.encTable0[(byte)array4[0] & 0xFF] ^ locked.encTable1[(byte)(array4[1] >> 8) & 0xFF] ^ locked.encTable2[(byte)(array4[2] >> 16) & 0xFF] ^ locked.encTable3[(byte)(array4[3] >> 24) & 0xFF] ^ buffer[n4 + 4]);
        array4[5] = (locked.encTable0[(byte)array4[1] & 0xFF] ^ locked.encTable1[(byte)(array4[2] >> 8) & 0xFF] ^ locked.encTable2[(byte)(array4[3] >> 16) & 0xFF] ^ locked.encTable3[(byte)(array4[0] >> 24) & 0xFF] ^ buffer[n4 + 5]);
        array4[6] = (locked.encTable0[(byte)array4[2] & 0xFF] ^ locked.encTable1[(byte)(array4[3] >> 8) & 0xFF] ^ locked.encTable2[(byte)(array4[0] >> 16) & 0xFF] ^ locked.encTable3[(byte)(array4[1] >> 24) & 0xFF] ^ buffer[n4 + 6]);
        array4[7] = (locked.encTable0[(byte)array4[3] & 0xFF] ^ locked.encTable1[(byte)(array4[0] >> 8) & 0xFF] ^ locked.encTable2[(byte)(array4[1] >> 16) & 0xFF] ^ locked.encTable3[(byte)(array4[2] >> 24) & 0xFF] ^ buffer[n4 + 7]);
        // The last round has no column mixing, so it takes just one byte from each table entry
        // instead of the whole word.
        array3[0] = ((locked.encTable2[(byte)array4[4] & 0xFF] & 0xFF) ^ (locked.encTable0[(byte)(array4[5] >> 8) & 0xFF] & 0xFF00) ^ (locked.encTable0[(byte)(array4[6] >> 16) & 0xFF] & 0xFF0000) ^ (locked.encTable2[(byte)(array4[7] >> 24) & 0xFF] & ~0xFFFFFF) ^ buffer[n4 + 8]);
        array3[1] = ((locked.encTable2[(byte)array4[5] & 0xFF] & 0xFF) ^ (locked.encTable0[(byte)(array4[6] >> 8) & 0xFF] & 0xFF00) ^ (locked.encTable0[(byte)(array4[7] >> 16) & 0xFF] & 0xFF0000) ^ (locked.encTable2[(byte)(array4[4] >> 24) & 0xFF] & ~0xFFFFFF) ^ buffer[n4 + 9]);
        array3[2] = ((locked.encTable2[(byte)array4[6] & 0xFF] & 0xFF) ^ (locked.encTable0[(byte)(array4[7] >> 8) & 0xFF] & 0xFF00) ^ (locked.encTable0[(byte)(array4[4] >> 16) & 0xFF] & 0xFF0000) ^ (locked.encTable2[(byte)(array4[5] >> 24) & 0xFF] & ~0xFFFFFF) ^ buffer[n4 + 10]);
        array3[3] = ((locked.encTable2[(byte)array4[7] & 0xFF] & 0xFF) ^ (locked.encTable0[(byte)(array4[4] >> 8) & 0xFF] & 0xFF00) ^ (locked.encTable0[(byte)(array4[5] >> 16) & 0xFF] & 0xFF0000) ^ (locked.encTable2[(byte)(array4[6] >> 24) & 0xFF] & ~0xFFFFFF) ^ buffer[n4 + 11]);
        ByteUtils.intsToBytes(array3, 0, 16, array2, n2);
        // Zeroes the intermediate state so no round values stay in memory.
        SecureWiper.wipe(array3, array3.length);
        SecureWiper.wipe(array4, array4.length);
        return 0;
    }

    @Override
    public final int processWithKeyOffsets(final KeyHolder keyHolder, final byte[] array, final int n, final byte[] array2, final int n2, final int n3) {
        if (array == null || keyHolder == null || keyHolder.context == null || keyHolder == null) {
            return 5;
        }
        final BlockModes blockModes = (BlockModes)keyHolder.context;
        final int[] buffer = blockModes.buffer;
        int n5;
        final int n4 = n5 = blockModes.ivLength;
        final int[] array3 = new int[4];
        ByteUtils.bytesToInts(array, n, 16, array3, 0);
        final int[] array4 = new int[8];
        int n6 = 0 + n5;
        array4[0] = (array3[0] ^ buffer[n6]);
        ++n6;
        array4[1] = (array3[1] ^ buffer[n6]);
        ++n6;
        array4[2] = (array3[2] ^ buffer[n6]);
        // The pre-increment reads word ivLength + 3, which completes the first round key.
        array4[3] = (array3[3] ^ buffer[++n6]);
        int n7 = 0;
        int n8 = (blockModes.keyLength / 4 + 6 >> 1) - 1;
        while (n8 > 0) {
            array4[4] = (locked.decTable0[(byte)array4[0] & 0xFF] ^ locked.decTable1[(byte)(array4[3] >> 8) & 0xFF] ^ locked.decTable2[(byte)(array4[2] >> 16) & 0xFF] ^ locked.decTable3[(byte)(array4[1] >> 24) & 0xFF] ^ buffer[n4 + n7 + 4]);
            array4[5] = (locked.decTable0[(byte)array4[1] & 0xFF] ^ locked.decTable1[(byte)(array4[0] >> 8) & 0xFF] ^ locked.decTable2[(byte)(array4[3] >> 16) & 0xFF] ^ locked.decTable3[(byte)(array4[2] >> 24) & 0xFF] ^ buffer[n4 + n7 + 5]);
            array4[6] = (locked.decTable0[(byte)array4[2] & 0xFF] ^ locked.decTable1[(byte)(array4[1] >> 8) & 0xFF] ^ locked.decTable2[(byte)(array4[0] >> 16) & 0xFF] ^ locked.decTable3[(byte)(array4[3] >> 24) & 0xFF] ^ buffer[n4 + n7 + 6]);
            array4[7] = (locked.decTable0[(byte)array4[3] & 0xFF] ^ locked.decTable1[(byte)(array4[2] >> 8) & 0xFF] ^ locked.decTable2[(byte)(array4[1] >> 16) & 0xFF] ^ locked.decTable3[(byte)(array4[0] >> 24) & 0xFF] ^ buffer[n4 + n7 + 7]);
            array4[0] = (locked.decTable0[(byte)array4[4] & 0xFF] ^ locked.decTable1[(byte)(array4[7] >> 8) & 0xFF] ^ locked.decTable2[(byte)(array4[6] >> 16) & 0xFF] ^ locked.decTable3[(byte)(array4[5] >> 24) & 0xFF] ^ buffer[n4 + n7 + 8]);
            array4[1] = (locked.decTable0[(byte)array4[5] & 0xFF] ^ locked.decTable1[(byte)(array4[4] >> 8) & 0xFF] ^ locked.decTable2[(byte)(array4[7] >> 16) & 0xFF] ^ locked.decTable3[(byte)(array4[6] >> 24) & 0xFF] ^ buffer[n4 + n7 + 9]);
            array4[2] = (locked.decTable0[(byte)array4[6] & 0xFF] ^ locked.decTable1[(byte)(array4[5] >> 8) & 0xFF] ^ locked.decTable2[(byte)(array4[4] >> 16) & 0xFF] ^ locked.decTable3[(byte)(array4[7] >> 24) & 0xFF] ^ buffer[n4 + n7 + 10]);
            array4[3] = (locked.decTable0[(byte)array4[7] & 0xFF] ^ locked.decTable1[(byte)(array4[6] >> 8) & 0xFF] ^ locked.decTable2[(byte)(array4[5] >> 16) & 0xFF] ^ locked.decTable3[(byte)(array4[4] >> 24) & 0xFF] ^ buffer[n4 + n7 + 11]);
            n7 += 8;
            --n8;
        }
        array4[4] = (locked.decTable0[(byte)array4[0] & 0xFF] ^ locked.decTable1[(byte)(array4[3] >> 8) & 0xFF] ^ locked.decTable2[(byte)(array4[2] >> 16) & 0xFF] ^ locked.decTable3[(byte)(array4[1] >> 24) & 0xFF] ^ buffer[n4 + n7 + 4]);
        array4[5] = (locked.decTable0[(byte)array4[1] & 0xFF] ^ locked.decTable1[(byte)(array4[0] >> 8) & 0xFF] ^ locked.decTable2[(byte)(array4[3] >> 16) & 0xFF] ^ locked.decTable3[(byte)(array4[2] >> 24) & 0xFF] ^ buffer[n4 + n7 + 5]);
        array4[6] = (locked.decTable0[(byte)array4[2] & 0xFF] ^ locked.decTable1[(byte)(array4[1] >> 8) & 0xFF] ^ locked.decTable2[(byte)(array4[0] >> 16) & 0xFF] ^ locked.decTable3[(byte)(array4[3] >> 24) & 0xFF] ^ buffer[n4 + n7 + 6]);
        array4[7] = (locked.decTable0[(byte)array4[3] & 0xFF] ^ locked.decTable1[(byte)(array4[2] >> 8) & 0xFF] ^ locked.decTable2[(byte)(array4[1] >> 16) & 0xFF] ^ locked.decTable3[(byte)(array4[0] >> 24) & 0xFF] ^ buffer[n4 + n7 + 7]);
        // The last decryption round undoes the substitution with the inverse S-box and rebuilds
        // each word byte by byte.
        array3[0] = ((locked.inverseSBox[(byte)array4[4] & 0xFF] & 0xFF) ^ shiftLeft8(locked.inverseSBox[(byte)(array4[7] >> 8) & 0xFF]) ^ shiftLeft16(locked.inverseSBox[(byte)(array4[6] >> 16) & 0xFF]) ^ shiftLeft24(locked.inverseSBox[(byte)(array4[5] >> 24) & 0xFF]) ^ buffer[n4 + n7 + 8]);
        array3[1] = ((locked.inverseSBox[(byte)array4[5] & 0xFF] & 0xFF) ^ shiftLeft8(locked.inverseSBox[(byte)(array4[4] >> 8) & 0xFF]) ^ shiftLeft16(locked.inverseSBox[(byte)(array4[7] >> 16) & 0xFF]) ^ shiftLeft24(locked.inverseSBox[(byte)(array4[6] >> 24) & 0xFF]) ^ buffer[n4 + n7 + 9]);
        array3[2] = ((locked.inverseSBox[(byte)array4[6] & 0xFF] & 0xFF) ^ shiftLeft8(locked.inverseSBox[(byte)(array4[5] >> 8) & 0xFF]) ^ shiftLeft16(locked.inverseSBox[(byte)(array4[4] >> 16) & 0xFF]) ^ shiftLeft24(locked.inverseSBox[(byte)(array4[7] >> 24) & 0xFF]) ^ buffer[n4 + n7 + 10]);
        array3[3] = (buffer[n4 + n7 + 11] ^ ((locked.inverseSBox[(byte)array4[7] & 0xFF] & 0xFF) ^ shiftLeft8(locked.inverseSBox[(byte)(array4[6] >> 8) & 0xFF]) ^ shiftLeft16(locked.inverseSBox[(byte)(array4[5] >> 16) & 0xFF]) ^ shiftLeft24(locked.inverseSBox[(byte)(array4[4] >> 24) & 0xFF])));
        ByteUtils.intsToBytes(array3, 0, 16, array2, n2);
        SecureWiper.wipe(array3, array3.length);
        SecureWiper.wipe(array4, array4.length);
        return 0;
    }

    @Override
    public final int getBlockSize() {
        return 2;
    }

    @Override
    public final int processBlock(final byte[] array, final int n, final byte[] array2) {
        try {
            throw new CryptoProviderException();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final int processBytes(final byte[] array) throws CryptoProviderException {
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
    public final void setKey(final KeyHolder keyHolder) {
        if (keyHolder != null && keyHolder.context != null) {
            BlockModes blockModes = (BlockModes)keyHolder.context;
            blockModes.keyLength = 0;
            blockModes.ivLength = 0;
            SecureWiper.wipe(blockModes.buffer, blockModes.buffer.length);
        }
    }

    // Substitutes each byte of the word through the S-box
    private static int subWord(final int n) {
        return (locked.sBox[(byte)n & 0xFF] & 0xFF | (locked.sBox[(byte)(n >> 8) & 0xFF] & 0xFF) << 8 | (locked.sBox[(byte)(n >> 16) & 0xFF] & 0xFF) << 16 | (locked.sBox[(byte)(n >> 24) & 0xFF] & 0xFF) << 24);
    }

    /**
     * The mask stops a negative byte from sign-extending into the upper bits.
     */
    private static int shiftLeft8(final byte b) {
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
        throw (T) thrown;
    }

}
