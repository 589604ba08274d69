/*
 * Keeps a list of reference-counted entries, each addressed by an integer handle and holding
 * either cipher key bytes or a UTF-16 string, and runs block-mode encryption, decryption, key
 * wrapping, unwrapping and key derivation with them. setKeySource must run first: it creates the
 * entry list, seeds the mixing pool and sets ready, and every other instance method checks ready
 * through checkReady. createHandle, createPacket, lookupHandle, unwrapKey and derivePasswordKey
 * all make entries through newEntry, and only release removes them. Each operation takes an entry
 * with findEntry, which raises its count, and gives it back with releaseEntry in a finally block.
 * Random bytes come from generateNonce, which on first use also hashes the key source's bytes and
 * mixes them into the pool.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;

import lombok.SneakyThrows;

/**
 Хранилище записей с ключевыми данными, адресуемых через Handle,
 и операции шифрования над ними.
 Зависимость: интерфейс Codec
 */
public final class KeyedCipherSession
    implements Codec
{
    private static final Logger tracer;
    
    // Value of invalid entry handle.
    public static final Handle nullHandle;
    
    /**
     * List of SessionState entries, created by setKeySource; findEntry, nextHandle and release
     * scan it linearly by handle value, newEntry is the only method that adds to it and release
     * the only one that removes from it.
     */
    private ObjectList entries;
    /**
     * 20-byte hash of the key source's bytes, set on the first generateNonce call; createPacket
     * adds it into its working arrays and can read it only because it calls generateNonce
     * beforehand.
     */
    private byte[] nonce;
    /**
     * Mixing pool fed by setKeySource (128 SecureRandom bytes), by parseHeader (caller bytes) and
     * by the first generateNonce (key source bytes); KeystreamGenerator draws every random output
     * from it.
     */
    private KeyBlockFiller digest;
    private boolean ready;
    /**
     * Running total of bytes given to parseHeader, never reset after construction, so once it
     * reaches 64 every later parseHeader reports ePXNI_Slow; it is also passed to each keystream
     * generation.
     */
    private int bufferedLength;
    /**
     * Set by setKeySource; its getBytes is read only once, on the first generateNonce call.
     */
    private KeySource listener;
    /**
     * Guards the one-time setup in generateNonce so the key source is hashed and mixed in a single
     * time.
     */
    private boolean nonceReady;
    
    // Конструктор по умолчанию
    public KeyedCipherSession() {
        // Until setKeySource succeeds, entries is null, and checkReady makes every operation that
        // calls it throw NotInitializedException.
        ready = false;
        bufferedLength = 0;
        listener = null;
        nonceReady = false;
    }
    
    // Возвращает версию текущей реализации
    //  Return values:
    //      int -  The Version number
    public static int getVersion() {
        final int vers = Limits.version;
        return vers;
    }
    
    /**
     * Builds a SessionState with the next free handle and a count of 1, expands a key from
     * aadBuffer when a cipher is given, stores the buffer, then appends the entry to entries.
     * Adding to the list comes last, so a failed key setup never leaves a half-built entry
     * reachable by handle. The buffer field is set only after key setup succeeds, so if initKey or
     * expandKey fails the caller still owns aadBuffer and its own finally must wipe it.
     */
    private SessionState newEntry(final Cipher decoder, final int cipherAlg, final byte[] aadBuffer,
                                  final int tagLength) throws CipherFailureException, CryptoProviderException {
        SessionState result = null;
        try {
            result = new SessionState();
            // nextHandle scans the list, and the entry is not added yet, so the value is one above
            // the highest handle currently held.
            result.handle = new Handle(this.nextHandle());
            result.cipher = decoder;
            result.algorithm = cipherAlg;
            // The reference count starts at 1, the list's own reference; each
            // findEntry adds one and each releaseEntry takes one back.
            result.refCount = 1L;
            result.length = tagLength;
            // lookupHandle passes a null cipher for its string entries, which skips key setup and
            // leaves state null.
            if (decoder != null) {
                result.state = new KeyHolder();
                // initKey sizes the key holder from the entry length; any non-zero code aborts
                // creation as CipherFailureException, and so does a failing expandKey below.
                int res = decoder.initKey(result.length, result.state);
                if (res != 0) {
                    throw new CipherFailureException();
                }
                res = decoder.expandKey(result.state, null, aadBuffer, tagLength, null, 0);
                if (res != 0) {
                    throw new CipherFailureException();
                }
            }
            result.buffer = aadBuffer;
            this.entries.add(result);
        }
        catch (Throwable exc) {
            // частично созданная запись освобождается
            if (result != null) {
                // The count is still 1 here, so releaseEntry drops it to 0 and clears whatever key
                // state was set up before the failure.
                releaseEntry(result);
            }
            throw exc;
        }
        return result;
    }
    
    // Уменьшает счётчик ссылок записи; при нуле стирает её ключевые данные
    private static void releaseEntry(final SessionState entry) {
        --entry.refCount;
        if (entry.refCount <= 0L) {
            if (entry.buffer != null) {
                SecureWiper.wipe(entry.buffer, entry.length);
            }
            // The cipher is looked up again from the stored algorithm with lookupEncoder, the same
            // lookup the creating method used, rather than read from the cipher field.
            final Cipher encoder = lookupEncoder(entry.algorithm);
            if (encoder != null) {
                encoder.clearKey(entry.state);
            }
        }
    }
    
    /**
     * Fixed values that need no initialisation and read no entry; neither this nor getKeySize
     * calls checkReady.
     */
    public static int getKeyAlgorithm() {
        final int result = 0x20000003;
        return result;
    }
    
    public static int getKeySize() {
        final int result = 16;
        return result;
    }
    
    /**
     * Output length for encrypting inputSize bytes in the mode given by flags' high half, with the
     * cipher's getKeyLength as the padding unit. With a unit of 16: mode 0x8 or 0x4 rounds up, 20
     * giving 32 and 32 staying 32; mode 0x28 and 0x88 keep the input length; mode 0x18 gives 32
     * for 20 but 48 for 32. Any other mode returns 0, and the callers' own switch then throws
     * UnsupportedAlgorithmException.
     */
    private int computeOutputSize(final int flags, final int inputSize) throws UnsupportedAlgorithmException {
        int result = 0;
        this.checkReady();
        final Cipher cipher = lookupDecoder(flags);
        if (cipher == null) {
            throw new UnsupportedAlgorithmException();
        }
        // Only ciphers whose getBlockSize() returns 2 pass, so wrapKey and computeMac reject any
        // other cipher here before allocating or encrypting.
        if (cipher.getBlockSize() != 2) {
            throw new UnsupportedAlgorithmException();
        }
        // A zero input length yields 0 in every mode.
        if (cipher == null || inputSize == 0) {
            result = 0;
        }
        else {
            // The same getKeyLength value readLength reports as the required IV length.
            final int padLen = cipher.getKeyLength();
            switch (BitUtils.highHalf(flags)) {
                case 0x8: {
                    return padLen * ((inputSize + padLen - 1) / padLen);
                }
                case 0x28:
                case 0x88: {
                    return inputSize;
                }
                // Worked case with a unit of 16: input 20 rounds to 32 and is not a multiple,
                // giving 32; input 32 is a multiple, giving 32 + 16 = 48.
                case 0x18: {
                    // при кратной длине добавляется целый блок
                    final int finalBlockLen = (inputSize + padLen - 1) / padLen * padLen;
                    if (inputSize % padLen == 0) {
                        return finalBlockLen + padLen;
                    }
                    return finalBlockLen;
                }
                case 0x4: {
                    return padLen * ((inputSize + padLen - 1) / padLen);
                }
                default: {
                    return 0;
                }
            }
        }
        return result;
    }
    
    /**
     * Resolves the cipher for an entry's own algorithm word through maskLow16; used for key setup
     * in the creating methods and for key clearing in releaseEntry, while lookupDecoder uses
     * lowHalf and serves the algorithm word of an operation.
     */
    private static Cipher lookupEncoder(final int cipherAlg) {
        final Cipher result = BitUtils.createByType(BitUtils.maskLow16(cipherAlg));
        return result;
    }
    
    private static Cipher lookupDecoder(final int cipherAlg) {
        final Cipher result = BitUtils.createByType(BitUtils.lowHalf(cipherAlg));
        return result;
    }
    
    /**
     * Поиск записи по Handle с увеличением её счётчика ссылок
     *
     * @param ident
     *            - Идентификатор записи(Handle)
     * @return SessionState - найденная запись
     */
    private SessionState findEntry(final Handle ident) throws AccessException {
        // Linear search comparing handle values; the first match gets its refCount raised, and all
        // callers give it back with releaseEntry in a finally block. A null handle or no match
        // throws AccessException without changing any count.
        if (ident == null) {
            throw new AccessException();
        }
        SessionState result = null;
        // find handle from input
        int i;
        final int num = this.entries.size();
        for (i = 0; i < num; ++i) {
            // Checks for requested Handle in entries list
            if (ident.value == ((SessionState) this.entries.get(i)).handle.value) {
                result = (SessionState) this.entries.get(i);
                ++result.refCount;
                break;
            }
        }
        // if could not find that handle
        if (i == num) {
            // i reaches num only when the loop ends without a break, that is, without a match.
            throw new AccessException();
        }
        return result;
    }
    
    @SneakyThrows
    private void checkReady() {
        if (!this.ready) {
            throw new NotInitializedException();
        }
    }
    
    /**
     * One above the largest handle value in the list, so values rise while entries exist; handles
     * 1, 4 and 2 give 5, and an empty list gives 1. After the highest entry is released its value
     * can be handed out again.
     */
    private int nextHandle() {
        int result = 0;
        // The function returns the element count of the list.
        final int count = this.entries.size();
        for (int i = 0; i < count; ++i) {
            result = ((result < ((SessionState) this.entries.get(i)).handle.value) ? ((SessionState) this.entries
                .get(i)).handle.value : result);
        }
        ++result;
        return result;
    }

    /**    + implements Codec.readLength
     размер блока алгоритма, он же требуемая длина IV
     @param cipherAlgo кодировка
     @return размер блока или 0, если алгоритм не найден
     */
    @Override
    public final int readLength(final int cipherAlgo) {
        int result = 0;
        this.checkReady();
        final Cipher decoder = lookupDecoder(cipherAlgo);
        if (decoder != null) {
            result = decoder.getKeyLength();
        }
        return result;
    }

    /**    + implements Codec.parseHeader
     Подмешивает байты в пул перемешивания
     @param buffer  добавляемые байты
     @return ePXNI_Slow, если накоплено не менее 64 байт, иначе ePXNI_Unknown
     */
    @Override
    public final SpeedMode parseHeader(final byte[] buffer) {
        SpeedMode result = SpeedMode.ePXNI_Unknown;
        this.checkReady();
        this.bufferedLength += buffer.length;
        if (this.bufferedLength >= 64) {
            result = SpeedMode.ePXNI_Slow;
        }
        this.digest.fill(buffer, buffer.length);
        return result;
    }

    /**    + implements Codec.createHandle
     Создание записи со случайным ключом для алгоритма
     @param cipherAlgo алгоритм для последующих операций(кодировка)
     @param size размер ключа
     @return handle созданной записи
     */
    @Override
    public final Handle createHandle(final int cipherAlgo, final int size) throws AccessException,
    UnsupportedAlgorithmException, CipherFailureException, InvalidArgumentException, CryptoProviderException {
        Handle result = null;
        byte[] buffer = null;
        SessionState entry = null;
        try {
            this.checkReady();
            // A zero length is rejected before any random bytes are drawn.
            if (size == 0) {
                throw new InvalidArgumentException();
            }
            final Cipher cipher = lookupEncoder(cipherAlgo);
            if (cipher == null) {
                throw new UnsupportedAlgorithmException();
            }
            buffer = this.generateNonce(size);
            entry = this.newEntry(cipher, cipherAlgo, buffer, size);
            buffer = null;
            // The caller gets a separate Handle object carrying the entry's handle value.
            final Handle handle = new Handle(entry.handle.value);
            result = handle;
            // при успехе запись остаётся зарегистрированной
            entry = null;
        }
        finally {
            SecureWiper.wipe(buffer, size);
            if (entry != null) {
                this.release(entry.handle);
            }
        }
        return result;
    }

    /**    + implements Codec.derivePasswordKey
     выводит ключ из строки записи handle и создаёт с ним новую запись
     @param cipherAlgo алгоритм вывода (старшая половина должна быть равна 2)
     @param handle запись со строкой
     @param input входной буфер для вывода
     @param offset параметр вывода
     @param inLength алгоритм новой записи
     @param extLength длина выводимого ключа
     @param output не используется
     @return handle созданной записи
     */
    @Override
    public final Handle derivePasswordKey(final int cipherAlgo, final Handle handle, final byte[] input,
        final int offset, final int inLength, final int extLength, final byte[] output) 
        throws AccessException, InvalidSizeException, ChannelException,
        UnsupportedAlgorithmException, CipherFailureException, InvalidArgumentException, CryptoProviderException,
        MissingDataException {
        Handle result = null;
        byte[] tmpBuffer = null;
        SessionState entry = null;
        SessionState entry2 = null;
        try {
            this.checkReady();
            // Only a high half of 2 is accepted; the low half picks the derivation routine passed
            // to BlockModes.deriveKey.
            final int inDirection = BitUtils.highHalf(cipherAlgo);
            if (inDirection != 2) {
                throw new UnsupportedAlgorithmException();
            }
            // inLength is the algorithm of the entry being created, not a length; its cipher also
            // checks extLength below.
            final Cipher decoder = lookupEncoder(inLength);
            if (decoder == null) {
                throw new UnsupportedAlgorithmException();
            }
            entry = this.findEntry(handle);
            // Only string entries created by release(String) carry exactly this algorithm.
            if (entry.algorithm != 0x10000000) {
                throw new ChannelException();
            }
            // Any non-zero code from checkKeyLength rejects the requested key length before any
            // memory is allocated for it.
            if (decoder.checkKeyLength(extLength) != 0) {
                throw new InvalidSizeException();
            }
            tmpBuffer = new byte[extLength];
            // длина строки в символах без завершающего нуля
            BlockModes.deriveKey(BitUtils.lowHalf(cipherAlgo), entry.buffer, (entry.length - 2) / 2, input,
                input.length, offset, 1, tmpBuffer, extLength);
            entry2 = this.newEntry(decoder, inLength, tmpBuffer, extLength);
            tmpBuffer = null;
            final Handle h = new Handle(entry2.handle.value);
            result = h;
            // при успехе новая запись остаётся зарегистрированной
            entry2 = null;
        }
        finally {
            // The source entry only had its count raised by findEntry, so releaseEntry gives that
            // reference back; tmpBuffer is null after a successful handover, so the wipe erases it
            // only on failure.
            if (entry != null) {
                releaseEntry(entry);
            }
            if (entry2 != null) {
                releaseEntry(entry2);
            }
            SecureWiper.wipe(tmpBuffer, extLength);
        }
        return result;
    }

    /**    + implements Codec.unwrapKey
     расшифровывает ключ ключом записи handle и создаёт с ним новую запись
     @param cipherAlgo алгоритм шифрования
     @param handle запись с ключом расшифровки
     @param input зашифрованный ключ
     @param header IV
     @param inLength алгоритм новой записи
     @param offset длина расшифрованного ключа
     @return handle созданной записи
     */
    @Override
    public final Handle unwrapKey(final int cipherAlgo, final Handle handle, final byte[] input,
        final byte[] header, final int inLength, final int offset) throws AccessException,
        InvalidSizeException, ChannelException, UnsupportedAlgorithmException, CipherFailureException,
        InvalidArgumentException, InvalidFormatException, CryptoProviderException, CryptoIvLenInvalidException {
        Handle result = null;
        byte[] decoded = null;
        SessionState handleEntry = null;
        SessionState entry = null;
        try {
            this.checkReady();
            // An absent or empty ciphertext is rejected before any lookup.
            if (input == null || input.length == 0) {
                throw new InvalidArgumentException();
            }
            final Cipher encoder = lookupEncoder(inLength);
            if (encoder == null) {
                throw new UnsupportedAlgorithmException();
            }
            final Cipher decoder = lookupDecoder(cipherAlgo);
            if (decoder == null) {
                throw new UnsupportedAlgorithmException();
            }
            handleEntry = this.findEntry(handle);
            // The entry doing the decryption must carry bit 0x20000000 in its algorithm.
            if ((handleEntry.algorithm & 0x20000000) == 0x0) {
                throw new ChannelException();
            }
            // The target algorithm must carry bit 0x20000000 or bit 0x10000000.
            if ((inLength & 0x20000000) == 0x0 && (inLength & 0x10000000) == 0x0) {
                throw new ChannelException();
            }
            if (encoder.checkKeyLength(offset) != 0) {
                throw new InvalidSizeException();
            }
            // Every mode with bit 0x8 in its high half (0x8, 0x18, 0x28, 0x88) needs a non-empty
            // IV of exactly readLength bytes; mode 0x4 skips the check and never reads header, so
            // it may be null there.
            if ((BitUtils.highHalf(cipherAlgo) & 0x8) != 0x0) {
                if (header == null || header.length == 0) {
                    throw new CryptoIvLenInvalidException();
                }
                if (header.length != this.readLength(cipherAlgo)) {
                    throw new CryptoIvLenInvalidException();
                }
            }
            decoded = new byte[offset];
            switch (BitUtils.highHalf(cipherAlgo)) {
                case 0x4: {
                    BlockModes.decryptEcb(BitUtils.lowHalf(cipherAlgo), handleEntry.state, input, input.length,
                        decoded, decoded.length);
                    break;
                }
                case 0x8: {
                    BlockModes.decryptCbc(BitUtils.lowHalf(cipherAlgo), handleEntry.state, input, input.length, header, header.length, decoded, decoded.length);
                    break;
                }
                // The CTS routine returns the count it wrote, which must equal the requested key
                // length.
                case 0x18: {
                    final int res = BlockModes.decryptCts(BitUtils.lowHalf(cipherAlgo),
                        handleEntry.state, input, input.length, header, header.length, decoded, decoded.length);
                    if (offset != res) {
                        throw new CipherFailureException();
                    }
                    break;
                }
                case 0x28: {
                    BlockModes.decryptCfb(BitUtils.lowHalf(cipherAlgo), handleEntry.state, input, input.length,
                        header, header.length, decoded, decoded.length);
                    break;
                }
                case 0x88: {
                    BlockModes.decryptCbcStealing(BitUtils.lowHalf(cipherAlgo), handleEntry.state, input,
                        input.length, header, header.length, decoded, decoded.length);
                    break;
                }
                default: {
                    throw new UnsupportedAlgorithmException();
                }
            }
            // The new entry takes ownership of decoded, so the local is cleared to keep the
            // finally block from wiping the stored key.
            entry = this.newEntry(encoder, inLength, decoded, offset);
            decoded = null;
            final Handle h = new Handle(entry.handle.value);
            result = h;
            // при успехе новая запись остаётся зарегистрированной
            entry = null;
        }
        finally {
            // Runs on every exit: decoded is wiped only if it was never handed to an entry, the
            // decrypting entry's count is given back, and a new entry is released only if a step
            // after its creation failed.
            if (decoded != null) {
                SecureWiper.wipe(decoded, offset);
            }
            if (handleEntry != null) {
                releaseEntry(handleEntry);
            }
            if (entry != null) {
                this.release(entry.handle);
            }
        }
        return result;
    }

    /**    + implements Codec.release
     создаёт запись с закодированной строкой и двумя завершающими нулевыми байтами
     @param name исходная строка
     @return handle созданной записи
     */
    @Override
    public final Handle lookupHandle(final String name) throws UnsupportedEncodingException, AccessException,
    CipherFailureException, CryptoProviderException, MissingDataException {
        Handle result = null;
        byte[] utf16name = null;
        SessionState entry = null;
        byte[] buffer = null;
        try {
            this.checkReady();
            // A null result from the encoder is reported as MissingDataException.
            utf16name = StringCodec.encodeUtf16(name);
            if (utf16name == null) {
                throw new MissingDataException();
            }
            buffer = new byte[utf16name.length + 2];
            System.arraycopy(utf16name, 0, buffer, 0, utf16name.length);
            entry = this.newEntry(null, 0x10000000, buffer, buffer.length);
            buffer = null;
            final Handle handle = new Handle(entry.handle);
            result = handle;
            // при успехе запись остаётся зарегистрированной
            entry = null;
        }
        finally {
            // The intermediate encoding is wiped on success as well, since its bytes now live in
            // the entry's buffer.
            if (utf16name != null) {
                SecureWiper.wipe(utf16name, utf16name.length);
            }
            if (buffer != null) {
                SecureWiper.wipe(buffer, buffer.length);
            }
            if (entry != null) {
                this.release(entry.handle);
            }
        }
        return result;
    }

    /**    + Client
     задаёт источник ключевых данных и заполняет пул
     перемешивания случайными байтами
     @param listener источник ключевых данных
     */
    @Override
    @SneakyThrows
    public final void setKeySource(final KeySource listener) {
        final SecureRandom secRand = new SecureRandom();
        this.entries = new VectorList();
        if (listener == null) {
            throw new InvalidArgumentException();
        }
        this.listener = listener;
        this.digest = new KeyBlockFiller();
        // 128 bytes from SecureRandom seed the pool before any caller bytes or key source bytes
        // arrive.
        final byte[] buffer = new byte[128];
        // fill with bytes from the secure random number generator
        secRand.nextBytes(buffer);
        // ready is set only after seeding, so other operations keep throwing NotInitializedException
        // until setup completes.
        this.digest.fill(buffer, buffer.length);
        // Set ready state
        this.ready = true;
    }

    // Удаляет запись из списка и освобождает её
    @Override
    public final void release(final Handle ident) throws AccessException {
        this.checkReady();
        final int num = this.entries.size();
        int i;
        for (i = 0; i < num; ++i) {
            if (ident.value == ((SessionState) this.entries.get(i)).handle.value) {
                final SessionState result = (SessionState) this.entries.get(i);
                // The inner search looks up the same handle value again and stops at the first
                // match, so only one entry is removed per call.
                final int count = this.entries.size();
                int j = 0;
                while (j < count) {
                    if (result.handle.value == ((SessionState) this.entries.get(j)).handle.value) {
                        releaseEntry((SessionState) this.entries.get(j));
                        this.entries.remove(j);
                        break;
                    }
                    ++j;
                }
                break;
            }
        }
        if (i == num) {
            throw new AccessException();
        }
    }

    /**    + implements Codec.wrapKey
     шифрует ключевые данные записи handle ключом записи kdf
     @param cipherAlgo алгоритм шифрования
     @param kdf запись с ключом шифрования
     @param handle запись с шифруемыми данными
     @param decrypt не используется
     @param iv шифровальный вектор
     @return зашифрованные данные
     */
    @Override
    public final byte[] wrapKey(final int cipherAlgo, final Handle kdf, final Handle handle, final boolean decrypt,
            final byte[] iv) throws AccessException, ChannelException, UnsupportedAlgorithmException,
    CipherFailureException, InvalidArgumentException, InvalidFormatException, CryptoProviderException,
    BufferTooSmallException, CryptoIvLenInvalidException {
        byte[] result = null;
        SessionState kdfEntry = null;
        SessionState entry = null;
        try {
            this.checkReady();
            final Cipher decoder = lookupDecoder(cipherAlgo);
            if (decoder == null) {
                throw new UnsupportedAlgorithmException();
            }
            kdfEntry = this.findEntry(kdf);
            entry = this.findEntry(handle);
            if ((kdfEntry.algorithm & 0x20000000) == 0x0) {
                throw new ChannelException();
            }
            if ((entry.algorithm & 0x20000000) == 0x0
                    && (entry.algorithm & 0x10000000) == 0x0) {
                throw new ChannelException();
            }
            // Both arrays are sized by computeOutputSize on the data entry's length; a 20-byte
            // entry in mode 0x8 with a 16-byte unit gives 32 bytes.
            final int kdfBufLen = this.computeOutputSize(cipherAlgo, entry.length);
            final int result_len = this.computeOutputSize(cipherAlgo, entry.length);
            final byte[] buffer = new byte[kdfBufLen];
            final byte[] resBuf = new byte[result_len];
            if (kdfBufLen < this.computeOutputSize(cipherAlgo, entry.length)) {
                throw new BufferTooSmallException();
            }
            // Same IV rule as unwrapKey: modes with bit 0x8 in the high half need an IV of exactly
            // readLength bytes, and mode 0x4 ignores iv.
            if ((BitUtils.highHalf(cipherAlgo) & 0x8) != 0x0) {
                if (iv == null || iv.length == 0) {
                    throw new CryptoIvLenInvalidException();
                }
                if (iv.length != this.readLength(cipherAlgo)) {
                    throw new CryptoIvLenInvalidException();
                }
            }
            switch (BitUtils.highHalf(cipherAlgo)) {
                case 0x4: {
                    BlockModes.encryptEcb(BitUtils.lowHalf(cipherAlgo), kdfEntry.state, entry.buffer,
                        entry.length, buffer, buffer.length);
                    result = buffer;
                    break;
                }
                case 0x8: {
                    BlockModes.encryptCbc(BitUtils.lowHalf(cipherAlgo), kdfEntry.state, entry.buffer,
                        entry.length, iv, iv.length, buffer, buffer.length);
                    result = buffer;
                    break;
                }
                case 0x28: {
                    BlockModes.encryptCfb(BitUtils.lowHalf(cipherAlgo), kdfEntry.state, entry.buffer,
                        entry.length, iv, iv.length, buffer, buffer.length);
                    result = buffer;
                    break;
                }
                case 0x88: {
                    BlockModes.encryptCbcStealing(BitUtils.lowHalf(cipherAlgo), kdfEntry.state, entry.buffer,
                        entry.length, iv, iv.length, buffer, buffer.length);
                    result = buffer;
                    break;
                }
                // encryptCts reports how many bytes it wrote, and only that many are copied into
                // the returned array.
                case 0x18: {
                    final int res = BlockModes.encryptCts(BitUtils.lowHalf(cipherAlgo), kdfEntry.state,
                        entry.buffer, entry.length, iv, iv.length, resBuf, resBuf.length);
                    final byte[] size = new byte[res];
                    System.arraycopy(resBuf, 0, size, 0, res);
                    result = size;
                    break;
                }
                default: {
                    throw new UnsupportedAlgorithmException();
                }
            }
        }
        finally {
            // Both counts raised by findEntry are given back on every exit, including the
            // exceptions above.
            if (kdfEntry != null) {
                releaseEntry(kdfEntry);
            }
            if (entry != null) {
                releaseEntry(entry);
            }
        }
        return result;
    }

    /**    + implements Codec.computeMac
     шифрует блок данных ключом записи handle
     @param cipherAlgo алгоритм шифрования
     @param handle запись с ключом
     @param decrypt не используется
     @param header IV
     @param data блок данных для шифрования
     @return зашифрованные данные
     */
    @Override
    public final byte[] computeMac(final int cipherAlgo, final Handle handle, final boolean decrypt,
            final byte[] header, final byte[] data) throws AccessException, ChannelException,
            UnsupportedAlgorithmException, CipherFailureException, InvalidArgumentException, InvalidFormatException,
            CryptoProviderException, CryptoIvLenInvalidException {
        byte[] result = null;
        SessionState entry = null;
        try {
            this.checkReady();
            final Cipher decoder = lookupDecoder(cipherAlgo);
            if (decoder == null) {
                throw new UnsupportedAlgorithmException();
            }
            entry = this.findEntry(handle);
            if ((entry.algorithm & 0x20000000) == 0x0) {
                throw new ChannelException();
            }
            final int resBufLen = this.computeOutputSize(cipherAlgo, data.length);
            final int resultLen = this.computeOutputSize(cipherAlgo, data.length);
            final byte[] resBuffer = new byte[resBufLen];
            final byte[] resBuf = new byte[resultLen];
            // Modes with bit 0x8 in the high half need header as an IV of exactly readLength
            // bytes; mode 0x4 does not read it.
            if ((BitUtils.highHalf(cipherAlgo) & 0x8) != 0x0) {
                if (header == null || header.length == 0) {
                    throw new CryptoIvLenInvalidException();
                }
                if (header.length != this.readLength(cipherAlgo)) {
                    throw new CryptoIvLenInvalidException();
                }
            }
            switch (BitUtils.highHalf(cipherAlgo)) {
                case 0x4: {
                    BlockModes.encryptEcb(BitUtils.lowHalf(cipherAlgo),
                        entry.state, data, data.length, resBuffer, resBuffer.length);
                    result = resBuffer;
                    break;
                }
                case 0x8: {
                    BlockModes.encryptCbc(BitUtils.lowHalf(cipherAlgo),
                        entry.state, data, data.length, header, header.length, resBuffer, resBuffer.length);
                    result = resBuffer;
                    break;
                }
                case 0x28: {
                    BlockModes.encryptCfb(BitUtils.lowHalf(cipherAlgo), entry.state, data, data.length,
                        header, header.length, resBuffer, resBuffer.length);
                    result = resBuffer;
                    break;
                }
                case 0x88: {
                    BlockModes.encryptCbcStealing(BitUtils.lowHalf(cipherAlgo), entry.state, data,
                        data.length, header, header.length, resBuffer, resBuffer.length);
                    result = resBuffer;
                    break;
                }
                case 0x18: {
                    final int res = BlockModes.encryptCts(BitUtils.lowHalf(cipherAlgo),
                        entry.state, data, data.length, header, header.length, resBuf, resBuf.length);
                    final byte[] size = new byte[res];
                    System.arraycopy(resBuf, 0, size, 0, res);
                    result = size;
                    break;
                }
                default: {
                    throw new UnsupportedAlgorithmException();
                }
            }
        }
        finally {
            if (entry != null) {
                releaseEntry(entry);
            }
        }
        return result;
    }

    /**
     выводит байты заданной длины из строки записи handle
     @param cipherAlgo алгоритм вывода (старшая половина 1 или 2)
     @param handle запись со строкой
     @param input входной буфер для вывода
     @param offset параметр вывода
     @param size длина результата
     @return выведенные байты
     */
    @Override
    public final byte[] deriveBytes(final int cipherAlgo, final Handle handle, final byte[] input,
            final int offset, final int size) throws AccessException, ChannelException,
            UnsupportedAlgorithmException, InvalidArgumentException, CryptoProviderException, MissingDataException {
        SessionState entry = null;
        byte[] result;
        try {
            this.checkReady();
            // Any high half other than 1 or 2 is rejected before the entry is looked up, so no
            // count is raised.
            if (BitUtils.highHalf(cipherAlgo) != 1 && BitUtils.highHalf(cipherAlgo) != 2) {
                throw new UnsupportedAlgorithmException();
            }
            entry = this.findEntry(handle);
            // Only string entries created by release(String) carry exactly this algorithm.
            if (entry.algorithm != 0x10000000) {
                throw new ChannelException();
            }
            result = new byte[size];
            // длина строки в символах без завершающего нуля; для режима 1 тип вывода 3, иначе 1
            BlockModes.deriveKey(BitUtils.lowHalf(cipherAlgo), entry.buffer, (entry.length - 2) / 2, input,
                input.length, offset, BitUtils.highHalf(cipherAlgo) == 1 ? 3 : 1, result, size);
        }
        finally {
            if (entry != null) {
                releaseEntry(entry);
            }
        }
        return result;
    }

    /**    + implements Codec.sealBlock
     расшифровывает блок данных ключом записи handle
     @param cipherAlgo алгоритм шифрования
     @param handle запись с ключом
     @param ivk IV
     @param buffer зашифрованные данные
     @return расшифрованные данные
     */
    @Override
    public final byte[] sealBlock(final int cipherAlgo, final Handle handle, final byte[] ivk, final byte[] buffer)
            throws AccessException, ChannelException, UnsupportedAlgorithmException, CipherFailureException,
            InvalidArgumentException, InvalidFormatException, CryptoProviderException, CryptoIvLenInvalidException {
        SessionState entry = null;
        byte[] result = null;
        byte[] resBuffer = null;
        int resBufferLen = 0;
        byte[] resBuf = null;
        try {
            this.checkReady();
            final Cipher decoder = lookupDecoder(cipherAlgo);
            if (decoder == null) {
                throw new UnsupportedAlgorithmException();
            }
            entry = this.findEntry(handle);
            if ((entry.algorithm & 0x20000000) == 0x0) {
                throw new ChannelException();
            }
            // The output is as long as the input for modes 0x4, 0x8, 0x28 and 0x88; CTS writes
            // into a spare array of the same size instead.
            resBuffer = new byte[resBufferLen = buffer.length];
            resBuf = new byte[buffer.length];
            if ((BitUtils.highHalf(cipherAlgo) & 0x8) != 0x0) {
                if (ivk == null || ivk.length == 0) {
                    throw new CryptoIvLenInvalidException();
                }
                if (ivk.length != this.readLength(cipherAlgo)) {
                    throw new CryptoIvLenInvalidException();
                }
            }
            switch (BitUtils.highHalf(cipherAlgo)) {
                case 0x4: {
                    BlockModes.decryptEcb(BitUtils.lowHalf(cipherAlgo),
                        entry.state, buffer, buffer.length, resBuffer, resBufferLen);
                    result = resBuffer;
                    break;
                }
                case 0x8: {
                    BlockModes.decryptCbc(BitUtils.lowHalf(cipherAlgo),
                        entry.state, buffer, buffer.length, ivk, ivk.length, resBuffer, resBufferLen);
                    result = resBuffer;
                    break;
                }
                case 0x28: {
                    BlockModes.decryptCfb(BitUtils.lowHalf(cipherAlgo),
                        entry.state, buffer, buffer.length, ivk, ivk.length, resBuffer, resBufferLen);
                    result = resBuffer;
                    break;
                }
                case 0x88: {
                    BlockModes.decryptCbcStealing(BitUtils.lowHalf(cipherAlgo),
                        entry.state, buffer, buffer.length, ivk, ivk.length, resBuffer, resBufferLen);
                    result = resBuffer;
                    break;
                }
                case 0x18: {
                    final int res = BlockModes.decryptCts(BitUtils.lowHalf(cipherAlgo),
                        entry.state, buffer, buffer.length, ivk, ivk.length, resBuf, resBuf.length);
                    // The CTS routine returns the plaintext length, and the output array is
                    // rebuilt to exactly that many bytes.
                    resBuffer = new byte[resBufferLen = res];
                    System.arraycopy(resBuf, 0, resBuffer, 0, resBufferLen);
                    result = resBuffer;
                    break;
                }
                default: {
                    throw new UnsupportedAlgorithmException();
                }
            }
            // результат возвращается и не стирается
            resBuffer = null;
        }
        finally {
            // resBuffer is still set only when an exception left the switch, so partial plaintext
            // is wiped only on failure.
            if (resBuffer != null) {
                SecureWiper.wipe(resBuffer, resBufferLen);
            }
            if (entry != null) {
                releaseEntry(entry);
            }
        }
        return result;
    }

    /** 
     Длина ключевых данных записи
     @param ident Идентификатор записи(Handle)
     @return длина данных записи
     */
    @Override
    public final int getLength(final Handle ident) throws AccessException {
        int sequence = 0;
        SessionState entry = null;
        try {
            this.checkReady();
            entry = this.findEntry(ident);
            sequence = entry.length;
        }
        finally {
            if (entry != null) {
                releaseEntry(entry);
            }
        }
        return sequence;
    }

    /**
     createPacket
     Создаёт запись с ключом, полученным хешированием случайных данных,
     и возвращает её handle вместе с производным значением
     @param cipherAlgo алгоритм для последующих операций(кодировка)
     @param size размер ключа (1..20)
     @return созданный пакет
     */
    @Override
    @SneakyThrows
    public final Packet createPacket(final int cipherAlgo, final int size) {
        Packet packet = null;
        Cipher cipher = null;
        byte[] decoded = null;
        byte[] passed = null;
        SessionState entry = null;
        byte[] initArray = {    0, 0, 0, 0,     0, 0, 0, 0,     0, 0,
                                0, 0, 0, 0,     0, 0, 0, 0,     0, 0 };
        byte[] msgBuf = {       0, 0, 0, 0,     0, 0, 0, 0,     0, 0,
                                0, 0, 0, 0,     0, 0, 0, 0,     0, 0 };
        byte[] base = {         1 };
        // The same cipher type generateNonce uses to hash the key source into the 20-byte nonce;
        // here it hashes 20-byte arrays in place.
        cipher = BitUtils.createByType(2);
        try {
            this.checkReady();
            if (size == 0 || size > 20) {
                throw new InvalidArgumentException();
            }
            final Cipher blockCpr = lookupEncoder(cipherAlgo);
            if (blockCpr == null) {
                throw new UnsupportedAlgorithmException();
            }
            if (blockCpr.getKeyLength() > 20) {
                throw new UnsupportedAlgorithmException();
            }
            // generateNonce runs before nonce is read, so on a session's first random draw it sets
            // nonce before the addition below uses it.
            System.arraycopy(this.generateNonce(20), 0, initArray, 0, 20);
            BitUtils.addWithCarry(initArray, nonce);
            // First round: random bytes plus nonce are hashed; the first getKeyLength bytes of the
            // result become the returned value.
            cipher.processBlock(initArray, 20, initArray);
            passed = new byte[blockCpr.getKeyLength()];
            System.arraycopy(initArray, 0, passed, 0, blockCpr.getKeyLength());
            // The first-round hash plus nonce plus 1 is added to fresh random bytes in msgBuf, so
            // the second hash, which yields the key, differs from the first.
            BitUtils.addWithCarry(initArray, nonce);
            BitUtils.addWithCarry(initArray, base);
            System.arraycopy(this.generateNonce(20), 0, msgBuf, 0, 20);
            BitUtils.addWithCarry(msgBuf, initArray);
            cipher.processBlock(msgBuf, 20, msgBuf);
            // The entry's key is the first size bytes of the second-round hash.
            decoded = new byte[size];
            System.arraycopy(msgBuf, 0, decoded, 0, size);
            entry = this.newEntry(blockCpr, cipherAlgo, decoded, size);
            decoded = null;
            // The first-round value goes only into the packet; the entry keeps only the
            // second-round key.
            packet = new Packet(entry.handle.value, passed);
            // при успехе запись остаётся зарегистрированной
            entry = null;
        }
        finally {
            // decoded is null after a successful handover, so only a key from a failed call is
            // wiped; msgBuf is always wiped.
            SecureWiper.wipe(decoded, size);
            SecureWiper.wipe(msgBuf, msgBuf.length);
            if (entry != null) {
                this.release(entry.handle);
            }
        }
        return packet;
    }

    /**   + Client
     generateNonce - возвращает случайные байты заданной длины
     @param size длина вектора
     @return вектор случайных byte-s
     */
    @Override
    public final byte[] generateNonce(final int size) {
        byte[] result = null;
        this.checkReady();
        // при первом вызове: хеш данных источника и их подмешивание в пул
        if (!this.nonceReady) {
            // The key source is read only here, so later changes to what it returns do not reach
            // the pool.
            final byte[] key = this.listener.getBytes();
            this.nonce = new byte[20];
            final Cipher cipher = BitUtils.createByType(2);
            cipher.processBlock(key, key.length, this.nonce);
            this.digest.fill(key, key.length);
            this.nonceReady = true;
        }
        result = KeystreamGenerator.generateKeystream(size, this.bufferedLength, this.digest);
        return result;
    }

    /** getAlgorithm
     Значение algorithm записи (алгоритм, с которым она создана)
     @param ident Идентификатор записи(Handle)
     @return algorithm записи
     */
    @Override
    public final int getAlgorithm(final Handle ident) throws AccessException {
        int algorithm = 0;
        SessionState entry = null;
        try {
            this.checkReady();
            entry = this.findEntry(ident);
            algorithm = entry.algorithm;
        }
        finally {
            if (entry != null) {
                releaseEntry(entry);
            }
        }
        return algorithm;
    }

    /**
     isValid
     Проверка наличия записи с данным идентификатором
     @param ident Идентификатор записи(Handle)
     @return true, если запись найдена
     */
    @Override
    public final boolean isValid(final Handle ident) {
        boolean result = false;
        SessionState entry = null;
        try {
            this.checkReady();
            try {
                // A null or unknown handle gives false, but NotInitializedException is not caught and
                // propagates.
                entry = this.findEntry(ident);
                result = true;
            }
            catch (AccessException exc) {
                // запись не найдена
                result = false;
            }
        }
        finally {
            if (entry != null) {
                releaseEntry(entry);
            }
        }
        return result;
    }

    /**  getIv
     6 случайных байт; старший бит байта 4 повторяет бит 0x20 байта 1
     @return IV
     */
    @Override
    public final byte[] getIv() {
        byte[] result = null;
        this.checkReady();
        result = this.generateNonce(6);
        result[4] &= 127; // 0b01111111
        // Shifting bit 0x20 left by two lands it on 0x80, the bit cleared just before, so the OR
        // sets it only when byte 1 has 0x20.
        result[4] |= (byte) ((result[1] & 0x20) << 2);
        return result;
    }
    
    static {
        // The class is initialised once, and nullHandle is fixed to null, the value this session
        // treats as an invalid handle.
        tracer = LoggerFactory.getInstance();
        nullHandle = null;
    }
}
