/*
 * Owns one profile's data stores, creating each one on first request, resetting or saving them
 * together, and packing them into or unpacking them from a single XML export. Each private getter
 * builds its store once from a file under the profile directory and caches it, and the public
 * getters add an initialized check on top. The credential and wallet stores depend on the access
 * manager and on the cipher, which is keyed from the base directory. In the TRIAL edition, export
 * and import are refused, and setLevel keeps two counters and two dates in OpeSum.xml, throwing
 * once a counter passes its limit. initialize sets the paths, edition and strings that the stores,
 * the counter file and the cipher key rely on, so it must run before them.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class OpeSumManager implements VersionNumbers, ChannelService {
    private static final Logger log = LoggerFactory.getInstance();

    /**
     * Shared by every instance and used only by serialize to stamp exportDate; the counter-file
     * methods build their own formatter with the same pattern.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

    /**
     * trialStart and lastUsed are read from or written to OpeSum.xml, or set to now by resetTrial;
     * exportDate is set by loadExport from an import file's exportDate node.
     */
    private Date trialStart;
    private Date lastUsed;
    private Date exportDate;

    private boolean initialized;
    private int counter;
    private String alias;

    private CredentialStore channels;
    private PresetStore presets;
    private Settings settings;
    private SecretStore wallet;
    private CategoryStore categories;
    private EntryTypeStore entryTypes;
    private FieldTypeSource fieldTypes;
    private AccessManager userAccess;

    private String baseDir;
    private String dataDir;

    private Codec cipher;
    private Edition mode;
    private String opeSumFile;
    /**
     * Wraps the copy of baseDir that getCipher hands to the cipher as its key source.
     */
    private EncodedString keyHolder;
    private IndexedStrings strings;

    /**
     * trialDays and usageCount are the counters setLevel raises for x equal to 1 and 2. They start
     * at 11 and 21, one above the first-day limits of 10 and 20, so isWithinLimit reports both as
     * over the limit until a load or reset replaces them.
     */
    private int trialDays;
    private int usageCount;
    /**
     * Entry counts that checkFileVersion reads from the last import file's numberOfEntries nodes;
     * they stay 0 until readImportInfo gets far enough.
     */
    private int channelCount;
    private int walletCount;
    private int presetCount;

    /**
     * Leaves every store unset, so each is created lazily on first use; mode starts as UNKNOWN
     * rather than TRIAL, so the trial checks stay off until initialize sets the edition.
     */
    public OpeSumManager() {
        this.initialized = false;
        this.counter = 0;
        this.alias = null;
        this.channels = null;
        this.presets = null;
        this.settings = null;
        this.wallet = null;
        this.categories = null;
        this.entryTypes = null;
        this.fieldTypes = null;
        this.userAccess = null;
        this.baseDir = null;
        this.dataDir = null;
        this.cipher = null;
        this.mode = Edition.UNKNOWN;
        this.opeSumFile = null;
        this.keyHolder = null;
        this.strings = null;
        this.trialDays = 11;
        this.usageCount = 21;
        this.channelCount = 0;
        this.walletCount = 0;
        this.presetCount = 0;
    }

    /**
     * Creates the cipher once and caches it, keyed through keyHolder by a copy of baseDir. If
     * initialize has not run, baseDir is null, copying it throws NullPointerException, and the
     * catch clears the cache so the next call starts over.
     */
    private Codec getCipher() {
        Codec result = null;
        try {
            if (this.cipher == null) {
                this.cipher = new KeyedCipherSession();
                this.keyHolder = new EncodedString();
                this.keyHolder.value = new String(this.baseDir);
                this.cipher.setKeySource(this.keyHolder);
            }
            result = this.cipher;
        } catch (Exception e) {
            this.cipher = null;
            throw e;
        }
        return result;
    }

    /**
     * Builds the access manager on first use: it opens UserAccess.xml through the cipher, hands
     * over the message strings, then loads. Any failure in open, loadMessage or load clears the
     * cached field, so a later call retries instead of returning a half-loaded manager.
     */
    private AccessManager getUserAccess() {
        AccessManager result = null;
        try {
            if (this.userAccess == null) {
                this.userAccess = new UserAccessStoreImpl();
                this.userAccess.open(this.getCipher(), PathUtils.join(this.dataDir, "UserAccess.xml"));
                this.userAccess.loadMessage(this.strings);
                this.userAccess.load();
            }
            result = this.userAccess;
        } catch (Exception e) {
            this.userAccess = null;
            throw e;
        }
        return result;
    }

    /**
     * The channel store needs the access manager and the cipher, so the first call also creates
     * those two before loading Channels.xml. As with the other getters, a failure clears the
     * cached field.
     */
    private CredentialStore getChannels() throws UnsupportedEncodingException, InvalidFormatException, NotInitializedException, VersionMismatchException {
        CredentialStore result = null;
        try {
            if (this.channels == null) {
                this.channels = new ChannelStore();
                this.channels.initialize(this.getUserAccess(), this.getCipher(), this.mode);
                this.channels.load(PathUtils.join(this.dataDir, "Channels.xml"));
            }
            result = this.channels;
        } catch (Exception ex) {
            this.channels = null;
            throw ex;
        }
        return result;
    }

    /**
     * Loads Presets.xml for the current edition; unlike the channel and wallet stores, it needs
     * neither the cipher nor the access manager.
     */
    private PresetStore getPresetStore() throws InvalidArgumentException, InvalidFormatException, NotInitializedException, VersionMismatchException {
        PresetStore result = null;
        try {
            if (this.presets == null) {
                this.presets = new PresetFileStore();
                this.presets.initialize(this.mode);
                this.presets.load(PathUtils.join(this.dataDir, "Presets.xml"));
            }
            result = this.presets;
        } catch (Exception e) {
            this.presets = null;
            throw e;
        }
        return result;
    }

    /**
     * Settings need neither the edition nor the cipher: the store is initialized, then loaded from
     * Settings.xml.
     */
    private Settings getSettingsStore() {
        Settings result = null;
        try {
            if (this.settings == null) {
                this.settings = new SettingsStore();
                this.settings.initialize();
                this.settings.load(PathUtils.join(this.dataDir, "Settings.xml"));
            }
            result = this.settings;
        } catch (Exception e) {
            this.settings = null;
            throw e;
        }
        return result;
    }

    /**
     * Follows the same pattern as getChannels, except that the wallet is filled by importData from
     * Wallet.xml.
     */
    private SecretStore getWallet() throws UnsupportedEncodingException, ParseException, InvalidFormatException, NotInitializedException, VersionMismatchException {
        SecretStore result = null;
        try {
            if (this.wallet == null) {
                this.wallet = new WalletStore();
                this.wallet.initialize(this.getUserAccess(), this.getCipher(), this.mode);
                this.wallet.importData(PathUtils.join(this.dataDir, "Wallet.xml"));
            }
            result = this.wallet;
        } catch (Exception e) {
            this.wallet = null;
            throw e;
        }
        return result;
    }

    /**
     * Categories are not read from a profile file here; they are filled from the indexed strings
     * given to initialize.
     */
    private CategoryStore getCategoryStore() throws InvalidArgumentException, AlreadyExistsException {
        CategoryStore result = null;
        try {
            if (this.categories == null) {
                this.categories = new PredefinedCategoryStore();
                this.categories.loadItems(this.strings);
            }
            result = this.categories;
        } catch (Exception e) {
            this.categories = null;
            throw e;
        }
        return result;
    }

    /**
     * Entry types are opened with no path or strings; clear later calls close on this same cached
     * instance.
     */
    private EntryTypeStore getEntryTypeStore() throws InvalidArgumentException, AlreadyExistsException {
        EntryTypeStore result = null;
        try {
            if (this.entryTypes == null) {
                this.entryTypes = new DefaultEntryTypeStore();
                this.entryTypes.open();
            }
            result = this.entryTypes;
        } catch (Exception e) {
            this.entryTypes = null;
            throw e;
        }
        return result;
    }

    /**
     * Only the string provider is set, so nothing here touches disk.
     */
    private FieldTypeSource getFieldTypeStore() throws InvalidArgumentException {
        FieldTypeSource result = null;
        try {
            if (this.fieldTypes == null) {
                this.fieldTypes = new FieldTypeStore();
                this.fieldTypes.setProvider(this.strings);
            }
            result = this.fieldTypes;
        } catch (Exception e) {
            this.fieldTypes = null;
            throw e;
        }
        return result;
    }

    /**
     * Starts a fresh counter file: both counters go to 0 and both dates to now, then saveOpeSum
     * writes them, which needs a valid key handle from the access manager. reset2 calls this when
     * the file is missing, and setLevel calls it when the file's version is below 2.
     */
    private void resetTrial() throws UnsupportedEncodingException, AccessException, ChannelException, UnsupportedAlgorithmException, CipherFailureException, InvalidArgumentException, InvalidFormatException, KeyHandleInvalidException, CryptoProviderException, NoUserAccessException, CryptoIvLenInvalidException {
        try {
            this.trialDays = 0;
            this.usageCount = 0;
            this.trialStart = new Date();
            this.lastUsed = new Date();
            this.saveOpeSum(this.opeSumFile);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * True only during the first 24 hours after trialStart: for a start at 10:00 on one day, it
     * stays true until just before 10:00 the next day. trialStart must already be set by
     * loadOpeSum or resetTrial, or getTime throws NullPointerException.
     */
    private boolean isTrialActive() {
        boolean result = false;
        try {
            Date date0 = new Date();
            long date1 = this.trialStart.getTime() + 24L * 60L * 60L * 1000L;
            Date date2 = new Date(date1);
            result = date0.before(date2);
        } catch (Exception e) {
            throw e;
        }
        return result;
    }

    /**
     * Builds one child of the export: a version node, a numberOfEntries node for the channels,
     * presets and wallet entries only, and a content node holding the store's XML as UTF-8 from
     * readFileBytes. The count is written as BigInteger's minimal big-endian two's-complement
     * bytes, so 5 becomes the single byte 0x05 and 300 becomes 0x01 0x2C; checkFileVersion reads
     * it back with ByteUtils.readInt.
     */
    private XmlNode buildFileEntry(String name, int version, int count) throws UnsupportedEncodingException, ParseException, InvalidArgumentException, InvalidFormatException, NotInitializedException, VersionMismatchException {
        XmlNode result = null;
        try {
            result = new JdomXmlNode(name);
            XmlNode childVer = new JdomXmlNode("version");
            childVer.setInt(version);

            XmlNode numberOfEntries = null;
            // For the settings and user access entries the count argument is ignored and no count
            // node is written.
            if (name.equals("channelsFile") || name.equals("presetsFile") || name.equals("walletFile")) {
                byte[] baCount = BigInteger.valueOf(count).toByteArray();
                numberOfEntries = new JdomXmlNode("numberOfEntries");
                numberOfEntries.setBytes(baCount);
            }

            // Reading the content may create and load the store through its getter.
            byte[] baBuffer = this.readFileBytes(name);

            XmlNode childCnt = new JdomXmlNode("content");
            childCnt.setBytes(baBuffer);

            result.addChild(childVer);

            // The children end up in the order version, numberOfEntries when present, content.
            if (name.equals("channelsFile") || name.equals("presetsFile") || name.equals("walletFile")) {
                result.addChild(numberOfEntries);
            }

            result.addChild(childCnt);
        } catch (Exception e) {
            throw e;
        }
        return result;
    }

    /**
     * Checks one named entry of an import document: it must exist, carry a version equal to
     * expVer, and hold a content node with bytes. A missing node gives InvalidFormatException, and
     * a different version gives VersionMismatchException. For the channel, wallet and preset
     * entries it also requires numberOfEntries and stores its value in the matching count field
     * before the content check, so a later failure still leaves that count updated.
     */
    private void checkFileVersion(XmlNode xmlElem, String name, int expVer) throws UnsupportedEncodingException, InvalidFormatException, VersionMismatchException {
        try {
            XmlNode fileNode = xmlElem.getChild(name);
            if (fileNode == null) {
                throw new InvalidFormatException();
            }

            XmlNode versionNode = fileNode.getChild("version");
            if (versionNode == null) {
                throw new InvalidFormatException();
            }

            int version = versionNode.getInt();
            if (version != expVer) {
                throw new VersionMismatchException();
            }

            if (name.equals("channelsFile")) {
                XmlNode countNode = fileNode.getChild("numberOfEntries");
                if (countNode == null) {
                    throw new InvalidFormatException();
                }

                byte[] baCount = countNode.getBytes();
                if (baCount == null) {
                    throw new InvalidFormatException();
                }

                this.channelCount = ByteUtils.readInt(baCount, 0);
            } else if (name.equals("walletFile")) {
                XmlNode countNode = fileNode.getChild("numberOfEntries");
                if (countNode == null) {
                    throw new InvalidFormatException();
                }

                byte[] baCount = countNode.getBytes();
                if (baCount == null) {
                    throw new InvalidFormatException();
                }

                this.walletCount = ByteUtils.readInt(baCount, 0);
            } else if (name.equals("presetsFile")) {
                XmlNode countNode = fileNode.getChild("numberOfEntries");
                if (countNode == null) {
                    throw new InvalidFormatException();
                }

                byte[] baCount = countNode.getBytes();
                if (baCount == null) {
                    throw new InvalidFormatException();
                }

                this.presetCount = ByteUtils.readInt(baCount, 0);
            }

            // The content is required but is not decoded or otherwise checked here.
            XmlNode contentNode = fileNode.getChild("content");
            if (contentNode == null) {
                throw new InvalidFormatException();
            }

            byte[] content = contentNode.getBytes();
            if (content == null) {
                throw new InvalidFormatException();
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Returns true when a counter has passed its first-day limit: trialDays above 10 for x 1, or
     * usageCount above 20 for x 2, and setLevel throws on true. For example, trialDays 11 gives
     * true and 10 gives false. Any other x throws InvalidArgumentException.
     */
    private boolean isWithinLimit(int x) throws InvalidArgumentException {
        boolean result = false;
        try {
            if (x == 1) {
                result = this.trialDays > 10;
            } else if (x == 2) {
                result = this.usageCount > 20;
            } else {
                throw new InvalidArgumentException();
            }
        } catch (Exception e) {
            throw e;
        }
        return result;
    }

    /**
     * The limits used after the first 24 hours are lower: true once trialDays passes 2 or
     * usageCount passes 10, so trialDays 3 already yields true.
     */
    private boolean isWithinBaseLimit(int x) throws InvalidArgumentException {
        boolean result = false;
        try {
            if (x == 1) {
                result = this.trialDays > 2;
            } else if (x == 2) {
                result = this.usageCount > 10;
            } else {
                throw new InvalidArgumentException();
            }
        } catch (Exception e) {
            throw e;
        }
        return result;
    }

    /**
     * Writes the counter file to path whl as a rootOpeSum element with version 2 and four byte
     * nodes: trialDays, usageCount, trialStart and lastUsed. Each value is passed through
     * computeMac with the access manager's key handle and an IV array. The handle must be non-null
     * and accepted by the codec, or KeyHandleInvalidException is thrown before anything is
     * written.
     */
    private void saveOpeSum(String whl) throws UnsupportedEncodingException, AccessException, ChannelException, UnsupportedAlgorithmException, CipherFailureException, InvalidArgumentException, InvalidFormatException, KeyHandleInvalidException, CryptoProviderException, NoUserAccessException, CryptoIvLenInvalidException {
        try {
            Codec codec = this.getCipher();
            Handle ph = this.getUserAccess().getKeyHandle();
            if (ph == null || !codec.isValid(ph)) {
                throw new KeyHandleInvalidException();
            }

            int ivLength = codec.readLength(KeyedCipherSession.getVersion());
            // loadOpeSum builds its IV array the same way, from the same reported length.
            byte[] iv = new byte[ivLength];

            byte[] baAmount1 = new byte[1];
            // Each counter is narrowed to one byte, keeping its low 8 bits. Values from 0 to 127
            // survive unchanged, while 200 would come back from loadOpeSum as -56, because bv[0]
            // is read as a signed byte.
            baAmount1[0] = (byte) this.trialDays;
            byte[] enc1 = codec.computeMac(KeyedCipherSession.getVersion(), ph, false, iv, baAmount1);

            byte[] baAmount2 = new byte[1];
            baAmount2[0] = (byte) this.usageCount;
            byte[] dec2 = codec.computeMac(KeyedCipherSession.getVersion(), ph, false, iv, baAmount2);

            SimpleDateFormat dateFormat3 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

            // The pattern has no milliseconds, so dates read back by loadOpeSum are truncated to
            // whole seconds; the text is encoded as UTF-16 before it is processed.
            String date0 = dateFormat3.format(this.trialStart);
            byte[] baAmount0 = StringCodec.encodeUtf16(date0);
            byte[] enc0 = cipher.computeMac(KeyedCipherSession.getVersion(), ph, false, iv, baAmount0);

            String date1 = dateFormat3.format(this.lastUsed);
            byte[] baAmount1d = StringCodec.encodeUtf16(date1);
            byte[] enc1d = cipher.computeMac(KeyedCipherSession.getVersion(), ph, false, iv, baAmount1d);

            XmlNode childVer = new JdomXmlNode("version");
            childVer.setInt(2);

            XmlNode opeEncSum = new JdomXmlNode("opeEncSum");
            opeEncSum.setBytes(enc1);

            XmlNode opeDecSum = new JdomXmlNode("opeDecSum");
            opeDecSum.setBytes(dec2);

            XmlNode usageEnc0 = new JdomXmlNode("installDate");
            usageEnc0.setBytes(enc0);

            XmlNode usageEnc1 = new JdomXmlNode("lastDate");
            usageEnc1.setBytes(enc1d);

            // loadOpeSum finds these nodes by name, so their order here is not relied on.
            XmlNode rootOpeSum = new JdomXmlNode("rootOpeSum");
            rootOpeSum.addChild(childVer);
            rootOpeSum.addChild(opeEncSum);
            rootOpeSum.addChild(opeDecSum);
            rootOpeSum.addChild(usageEnc0);
            rootOpeSum.addChild(usageEnc1);

            XmlStore xmlDocument = new XmlStore(rootOpeSum);
            xmlDocument.save(whl);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Reads a counter file written by saveOpeSum. The root must be rootOpeSum and the version at
     * most 2. For version 2, the four byte nodes are run through sealBlock with the same key
     * handle and IV length; each counter must come back as exactly one byte, and each date must
     * parse with the saveOpeSum pattern. For versions below 2 it returns false and changes
     * nothing, which setLevel answers with resetTrial.
     */
    private boolean loadOpeSum(String whl) throws UnsupportedEncodingException, ParseException, AccessException, ChannelException, UnsupportedAlgorithmException, CipherFailureException, InvalidArgumentException, InvalidFormatException, KeyHandleInvalidException, CryptoProviderException, NoUserAccessException, VersionMismatchException, CryptoIvLenInvalidException {
        boolean result = false;
        try {
            XmlDocument xmlDocument = new XmlStore();
            xmlDocument.load(whl);

            XmlNode xmlElem = xmlDocument.getRoot();
            String rootName = xmlElem.getName();
            if (rootName.compareTo("rootOpeSum") != 0) {
                throw new InvalidFormatException();
            }

            XmlNode child0 = xmlElem.getChild("version");
            int version = child0.getInt();

            // Versions above 2 are refused; 2 is the only version saveOpeSum writes.
            if (version > 2) {
                throw new VersionMismatchException();
            }

            // older versions carry no usable counters
            result = version >= 2;
            if (result) {
                XmlNode child1 = xmlElem.getChild("opeEncSum");
                byte[] baEncSum = child1.getBytes();

                XmlNode child2 = xmlElem.getChild("opeDecSum");
                byte[] baDecSum = child2.getBytes();

                XmlNode child3 = xmlElem.getChild("installDate");
                byte[] baInstallEnc = child3.getBytes();

                XmlNode child4 = xmlElem.getChild("lastDate");
                byte[] baLastEnc = child4.getBytes();

                Codec codec = this.getCipher();
                Handle ph = this.getUserAccess().getKeyHandle();
                if (ph == null || !codec.isValid(ph)) {
                    throw new KeyHandleInvalidException();
                }

                int ivLength = codec.readLength(KeyedCipherSession.getVersion());
                byte[] iv = new byte[ivLength];

                byte[] bv = codec.sealBlock(KeyedCipherSession.getVersion(), ph, iv, baEncSum);
                if (bv.length != 1) {
                    throw new InvalidFormatException();
                }
                // Assigned before the remaining nodes are checked, so a later failure leaves
                // trialDays taken from this file while the other fields keep their old values.
                this.trialDays = bv[0];

                byte[] dv = codec.sealBlock(KeyedCipherSession.getVersion(), ph, iv, baDecSum);
                if (dv.length != 1) {
                    throw new InvalidFormatException();
                }
                this.usageCount = dv[0];

                SimpleDateFormat dateFormat3 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                byte[] ev0 = codec.sealBlock(KeyedCipherSession.getVersion(), ph, iv, baInstallEnc);
                this.trialStart = dateFormat3.parse(StringCodec.decodeUtf16(ev0));
                if (this.trialStart == null) {
                    throw new InvalidFormatException();
                }

                byte[] ev1 = codec.sealBlock(KeyedCipherSession.getVersion(), ph, iv, baLastEnc);
                this.lastUsed = dateFormat3.parse(StringCodec.decodeUtf16(ev1));
                if (this.lastUsed == null) {
                    throw new InvalidFormatException();
                }
            }
        } catch (Exception e) {
            throw e;
        }
        return result;
    }

    /**
     * Maps an export entry name to its store's XML, each obtained through its lazy getter, and
     * encodes it as UTF-8; an unrecognised name yields null.
     */
    private byte[] readFileBytes(String name) throws UnsupportedEncodingException, ParseException, InvalidArgumentException, InvalidFormatException, NotInitializedException, VersionMismatchException {
        byte[] ba = null;
        try {
            String doc = null;
            if (name.equals("channelsFile")) {
                doc = this.getChannels().export();
            } else if (name.equals("presetsFile")) {
                doc = this.getPresetStore().export();
            } else if (name.equals("settingsFile")) {
                doc = this.getSettingsStore().serialize();
            } else if (name.equals("userAccessFile")) {
                doc = this.getUserAccess().getXml();
            } else if (name.equals("walletFile")) {
                doc = this.getWallet().toXmlString();
            }

            if (doc != null) {
                ba = StringCodec.encodeUtf8(doc);
            }
        } catch (Exception e) {
            throw e;
        }
        return ba;
    }

    /**
     * Parses an export file for its metadata only. The root must be rootWabizExport with version
     * exactly 1 and an exportDate node, which is saved into exportDate; then each of the five
     * entries is checked against the current store version. Fields are updated as checks pass, so
     * a failure partway leaves exportDate and any counts already read set from this file.
     */
    private XmlDocument loadExport(String path) throws UnsupportedEncodingException, ParseException, InvalidFormatException, VersionMismatchException {
        XmlDocument result = null;
        try {
            result = new XmlStore();
            result.load(path);

            XmlNode xmlElem = result.getRoot();
            if (!xmlElem.getName().equals("rootWabizExport")) {
                throw new InvalidFormatException();
            }

            XmlNode child0 = xmlElem.getChild("version");
            if (child0 == null) {
                throw new InvalidFormatException();
            }

            if (child0.getInt() != 1) {
                throw new VersionMismatchException();
            }

            XmlNode child1 = xmlElem.getChild("exportDate");
            if (child1 == null) {
                throw new InvalidFormatException();
            }
            this.exportDate = child1.getDate();

            // The checks run in the order channels, wallet, settings, presets, user access. For
            // example, a version mismatch in presets is found after channelCount and walletCount
            // have already been replaced.
            this.checkFileVersion(xmlElem, "channelsFile", ChannelStore.getVersion());
            this.checkFileVersion(xmlElem, "walletFile", WalletStore.getVersion());
            this.checkFileVersion(xmlElem, "settingsFile", SettingsStore.currentVersion());
            this.checkFileVersion(xmlElem, "presetsFile", PresetFileStore.getVersion());
            this.checkFileVersion(xmlElem, "userAccessFile", UserAccessStoreImpl.getVersion());
        } catch (Exception e) {
            throw e;
        }
        return result;
    }

    /**
     * Throws NotInitializedException until initialize has run; sneakyThrow lets it pass through
     * callers that do not declare it.
     */
    private void checkInitialized() {
        try {
            if (!this.initialized) {
                throw new NotInitializedException();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public final SpeedMode decode(byte[] packet) {
        SpeedMode result = null;
        try {
            result = this.getCipher().parseHeader(packet);
        } catch (Exception e) {
            throw e;
        }
        return result;
    }

    @Override
    public final void reset2() throws UnsupportedEncodingException, AccessException, ChannelException, UnsupportedAlgorithmException, CipherFailureException, InvalidArgumentException, InvalidFormatException, KeyHandleInvalidException, CryptoProviderException, NoUserAccessException, CryptoIvLenInvalidException {
        try {
            this.checkInitialized();

            if (this.mode == Edition.TRIAL) {
                File file1 = new File(this.opeSumFile);
                if (!file1.exists()) {
                    this.resetTrial();
                }
            }
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public final void setLevel(int x) throws UnsupportedEncodingException, ParseException, AccessException, ChannelException, UnsupportedAlgorithmException, CipherFailureException, InvalidArgumentException, InvalidFormatException, KeyHandleInvalidException, CryptoProviderException, ChannelNotFoundException, NoUserAccessException, VersionMismatchException, CryptoIvLenInvalidException {
        try {
            this.checkInitialized();

            if (this.mode == Edition.TRIAL) {
                try {
                    boolean reset = false;
                    File fl = new File(this.opeSumFile);
                    // A missing counter file is refused rather than recreated; reset2 is what
                    // creates it.
                    if (!fl.exists()) {
                        throw new ChannelNotFoundException();
                    }

                    boolean result = this.loadOpeSum(this.opeSumFile);
                    // A file older than version 2 is replaced with fresh counters and dates before
                    // the day arithmetic, which needs trialStart and lastUsed to be set.
                    if (!result) {
                        this.resetTrial();
                    }

                    Date date1 = new Date();
                    // Hours are measured from trialStart plus 24 hours and grouped into days by
                    // dividing by 24 and truncating. For example, a start at 10:00 on day 0 puts
                    // the origin at 10:00 on day 1; now at 12:00 on day 3 gives 50 hours, index 2,
                    // and a last use at 11:00 on day 3 gives 49 hours, also index 2, so the
                    // counters are kept. The cast truncates toward zero, so -5 hours and +5 hours
                    // both give index 0.
                    long date3 = this.trialStart.getTime() + 24L * 60L * 60L * 1000L;
                    Date date4 = new Date(date3);
                    float diff5 = date1.getTime() - date4.getTime();
                    float f5 = diff5 / (60 * 60 * 1000);
                    float diff6 = this.lastUsed.getTime() - date4.getTime();
                    float f6 = diff6 / (60 * 60 * 1000);
                    // whether now and the last use fall on the same day after the first one
                    result = (int) (f5 / 24) == (int) (f6 / 24);

                    // Outside the first 24 hours, a change of day index clears both counters.
                    if (!this.isTrialActive() && !result) {
                        this.trialDays = 0;
                        this.usageCount = 0;
                    }
                    // The counters are also cleared when the last use fell before the 24-hour mark
                    // and now falls after it, even though truncation may give both an index of 0.
                    if (f6 < 0 && f5 > 0) {
                        this.trialDays = 0;
                        this.usageCount = 0;
                    }
                    // a clock set back before the last use exhausts both counters
                    if (date1.before(this.lastUsed)) {
                        this.trialDays = 11;
                        this.usageCount = 21;
                        reset = true;
                    }

                    // The increment happens before the limit check. With trialDays loaded as 10
                    // during the first 24 hours, x 1 raises it to 11, the saved file already holds
                    // 11, and the call then throws.
                    if (x == 1) {
                        this.trialDays++;
                    } else if (x == 2) {
                        this.usageCount++;
                    } else {
                        // An x other than 1 or 2 throws before saving, although the counters may
                        // already have been cleared in memory.
                        throw new InvalidArgumentException();
                    }

                    // After a backward clock change, lastUsed keeps its later stored value, so
                    // each call stays exhausted until the clock passes that value again.
                    if (!reset) {
                        this.lastUsed = new Date();
                    }
                    this.saveOpeSum(this.opeSumFile);
                } catch (Exception e) {
                    throw e;
                }

                if (this.isTrialActive()) {
                    if (this.isWithinLimit(x)) {
                        throw new ChannelNotFoundException();
                    }
                } else if (this.isWithinBaseLimit(x)) {
                    throw new ChannelNotFoundException();
                }
            }
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public final void loadFromFile(String path) throws IOException, ParseException, InvalidArgumentException, InvalidFormatException, NotInitializedException, ChannelNotFoundException, VersionMismatchException, AlreadyExistsException {
        try {
            if (this.mode == Edition.TRIAL) {
                throw new ChannelNotFoundException();
            }

            XmlDocument fileDoc = new XmlStore();
            fileDoc.load(path);

            this.clear();

            try {
                XmlNode channelsNode = fileDoc.getRoot().getChild("channelsFile");
                XmlNode presetsNode = fileDoc.getRoot().getChild("presetsFile");
                XmlNode settingsNode = fileDoc.getRoot().getChild("settingsFile");
                XmlNode walletNode = fileDoc.getRoot().getChild("walletFile");
                XmlNode userAccessNode = fileDoc.getRoot().getChild("userAccessFile");

                byte[] channelsBytes = channelsNode.getChild("content").getBytes();
                byte[] presetsBytes = presetsNode.getChild("content").getBytes();
                byte[] settingsBytes = settingsNode.getChild("content").getBytes();
                byte[] walletBytes = walletNode.getChild("content").getBytes();
                byte[] userAccessBytes = userAccessNode.getChild("content").getBytes();

                try (FileOutputStream fos1 = new FileOutputStream(PathUtils.join(this.dataDir, "Channels.xml"))) {
                    fos1.write(channelsBytes);
                }

                try (FileOutputStream fos2 = new FileOutputStream(PathUtils.join(this.dataDir, "Presets.xml"))) {
                    fos2.write(presetsBytes);
                }

                try (FileOutputStream fos3 = new FileOutputStream(PathUtils.join(this.dataDir, "Settings.xml"))) {
                    fos3.write(settingsBytes);
                }

                try (FileOutputStream fos4 = new FileOutputStream(PathUtils.join(this.dataDir, "Wallet.xml"))) {
                    fos4.write(walletBytes);
                }

                try (FileOutputStream fos5 = new FileOutputStream(PathUtils.join(this.dataDir, "UserAccess.xml"))) {
                    fos5.write(userAccessBytes);
                }
            } catch (Exception e) {
                throw e;
            }

            // Dropping these cached stores makes the next getter reload each one from the files
            // just written, instead of serving the state that clear left behind.
            this.channels = null;
            this.presets = null;
            this.settings = null;
            this.wallet = null;
            this.userAccess = null;
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public final void initialize(String baseDir, String profileDir, Edition mode, IndexedStrings strings) {
        try {
            this.baseDir = new String(baseDir);
            this.dataDir = new String(profileDir);
            this.mode = mode;
            this.opeSumFile = PathUtils.join(this.dataDir, "OpeSum.xml");
            this.strings = strings;
            this.initialized = true;
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public final int getMajor() {
        int result = 24;
        return result;
    }

    @Override
    public final void readImportInfo(String path) throws UnsupportedEncodingException, ParseException, InvalidFormatException, ChannelNotFoundException, VersionMismatchException {
        try {
            if (this.mode == Edition.TRIAL) {
                throw new ChannelNotFoundException();
            }
            this.loadExport(path);
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public final int getMinor() {
        int result = 24;
        return result;
    }

    @Override
    public final void setAlias(String alias) {
        try {
            this.checkInitialized();

            if (alias == null) {
                throw new InvalidArgumentException();
            }

            this.alias = null;
            this.alias = new String(alias);
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public final int getPatch() {
        int result = 10;
        return result;
    }

    @Override
    public final int getBuild() {
        int result = 20;
        return result;
    }

    @Override
    public final int getRevision() {
        int result = 2;
        return result;
    }

    @Override
    public final int getStage() {
        int result = 10;
        return result;
    }

    @Override
    public final byte[] serialize() throws NotInitializedException, ChannelNotFoundException {
        byte[] ba = null;
        try {
            if (this.mode == Edition.TRIAL) {
                throw new ChannelNotFoundException();
            }

            XmlNode rootWabizExport = new JdomXmlNode("rootWabizExport");

            XmlNode ver = new JdomXmlNode("version");
            ver.setInt(1);

            XmlNode expDate = new JdomXmlNode("exportDate");
            String dstr = dateFormat.format(new Date());
            expDate.setText(dstr);

            XmlNode childChnlStore = this.buildFileEntry("channelsFile", ChannelStore.getVersion(), this.getChannels().size());
            // Settings and user access pass 0 because buildFileEntry writes no count node for
            // them.
            XmlNode childSettStore = this.buildFileEntry("settingsFile", SettingsStore.currentVersion(), 0);
            XmlNode childPrstStore = this.buildFileEntry("presetsFile", PresetFileStore.getVersion(), this.getPresetStore().getCount());
            XmlNode childUsrAccess = this.buildFileEntry("userAccessFile", UserAccessStoreImpl.getVersion(), 0);
            XmlNode childWlltStore = this.buildFileEntry("walletFile", WalletStore.getVersion(), this.getWallet().getCount());

            rootWabizExport.addChild(ver);
            rootWabizExport.addChild(expDate);
            rootWabizExport.addChild(childChnlStore);
            rootWabizExport.addChild(childSettStore);
            rootWabizExport.addChild(childPrstStore);
            rootWabizExport.addChild(childUsrAccess);
            rootWabizExport.addChild(childWlltStore);

            XmlStore xmlDocument = new XmlStore(rootWabizExport);
            String doc = xmlDocument.toXmlString();
            ba = StringCodec.encodeUtf8(doc);
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
        return ba;
    }

    @Override
    public final int getImportedChannelCount() {
        int result = 0;
        try {
            result = this.channelCount;
        } catch (Exception e) {
            throw e;
        }
        return result;
    }

    @Override
    public final int getImportedWalletCount() {
        int result = 0;
        try {
            result = this.walletCount;
        } catch (Exception e) {
            throw e;
        }
        return result;
    }

    @Override
    public final int getImportedPresetCount() {
        int result = 0;
        try {
            result = this.presetCount;
        } catch (Exception e) {
            throw e;
        }
        return result;
    }

    @Override
    public final Date getImportDate() {
        Date result = null;
        try {
            result = this.exportDate;
        } catch (Exception e) {
            throw e;
        }
        return result;
    }

    @Override
    public final int getVersion() {
        int result = 0;
        try {
            this.checkInitialized();
            result = 0;
        } catch (Exception e) {
            throw e;
        }
        return result;
    }

    @Override
    public final CredentialStore getCredentialStore() throws UnsupportedEncodingException, InvalidFormatException, NotInitializedException, VersionMismatchException {
        CredentialStore result = null;
        try {
            this.checkInitialized();
            result = this.getChannels();
        } catch (Exception e) {
            throw e;
        }
        return result;
    }

    @Override
    public final PresetStore getPresets() throws InvalidArgumentException, InvalidFormatException, NotInitializedException, VersionMismatchException {
        PresetStore result = null;
        try {
            this.checkInitialized();
            result = this.getPresetStore();
        } catch (Exception e) {
            throw e;
        }
        return result;
    }

    @Override
    public final Settings getSettings() {
        Settings result = null;
        try {
            this.checkInitialized();
            result = this.getSettingsStore();
        } catch (Exception e) {
            throw e;
        }
        return result;
    }

    @Override
    public final SecretStore getEntries() throws UnsupportedEncodingException, ParseException, InvalidFormatException, NotInitializedException, VersionMismatchException {
        SecretStore result = null;
        try {
            this.checkInitialized();
            result = this.getWallet();
        } catch (Exception e) {
            throw e;
        }
        return result;
    }

    @Override
    public final CategoryStore getCategories() throws InvalidArgumentException, AlreadyExistsException {
        CategoryStore result = null;
        try {
            this.checkInitialized();
            result = this.getCategoryStore();
        } catch (Exception e) {
            throw e;
        }
        return result;
    }

    @Override
    public final EntryTypeStore getEntryTypes() throws InvalidArgumentException, AlreadyExistsException {
        EntryTypeStore result = null;
        try {
            this.checkInitialized();
            result = this.getEntryTypeStore();
        } catch (Exception e) {
            throw e;
        }
        return result;
    }

    @Override
    public final FieldTypeSource getFieldTypes() throws InvalidArgumentException {
        FieldTypeSource result = null;
        try {
            this.checkInitialized();
            result = this.getFieldTypeStore();
        } catch (Exception e) {
            throw e;
        }
        return result;
    }

    @Override
    public final SecureDocumentApi getDocumentApi() throws UnsupportedEncodingException, InvalidFormatException, NotInitializedException, VersionMismatchException {
        SecureDocumentApi result = null;
        try {
            this.checkInitialized();
            result = new SecureDocument();
            result.initialize(this.baseDir, this.getCipher(), this.getChannels(), this);
        } catch (Exception e) {
            throw e;
        }
        return result;
    }

    @Override
    public final AccessManager getAccessManager() {
        AccessManager result = null;
        try {
            this.checkInitialized();
            result = this.getUserAccess();
        } catch (Exception e) {
            throw e;
        }
        return result;
    }

    @Override
    public final void clear() throws UnsupportedEncodingException, ParseException, InvalidArgumentException, InvalidFormatException, NotInitializedException, ChannelNotFoundException, VersionMismatchException, AlreadyExistsException {
        try {
            this.checkInitialized();

            if (this.mode == Edition.TRIAL) {
                throw new ChannelNotFoundException();
            }

            LicenseManager.isDemoExpired();
            File file0 = new File(PathUtils.join(this.dataDir, "Settings.xml"));
            file0.delete();
            File file1 = new File(PathUtils.join(this.dataDir, "Presets.xml"));
            file1.delete();
            File file2 = new File(PathUtils.join(this.dataDir, "Channels.xml"));
            file2.delete();
            File file3 = new File(PathUtils.join(this.dataDir, "UserAccess.xml"));
            file3.delete();
            File file4 = new File(PathUtils.join(this.dataDir, "Wallet.xml"));
            file4.delete();
            File file5 = new File(PathUtils.join(this.dataDir, "WalletCategories.xml"));
            file5.delete();
            File file6 = new File(PathUtils.join(this.dataDir, "WalletEntryTypes.xml"));
            file6.delete();
            File file7 = new File(PathUtils.join(this.dataDir, "WalletSecretInfoTypes.xml"));
            file7.delete();

            // These getters run after the deletions, so a store first created here is loaded from
            // paths that no longer hold a file.
            this.getSettingsStore().reset();
            this.getPresetStore().clearPresets();
            this.getChannels().clear();
            this.getUserAccess().clear();
            this.getWallet().clear();
            this.getEntryTypeStore().close();
            this.getCategoryStore().clear();
            this.getFieldTypeStore().reset();
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public final void release() throws NotInitializedException {
        try {
            this.checkInitialized();

            if (this.channels != null) {
                this.channels.save(PathUtils.join(this.dataDir, "Channels.xml"));
            }

            if (this.presets != null) {
                this.presets.save(PathUtils.join(this.dataDir, "Presets.xml"));
            }

            if (this.settings != null) {
                this.settings.save(PathUtils.join(this.dataDir, "Settings.xml"));
            }

            if (this.wallet != null) {
                this.wallet.save(PathUtils.join(this.dataDir, "Wallet.xml"));
            }
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public final VersionNumbers getLimits() {
        VersionNumbers result = null;
        try {
            this.checkInitialized();
            result = this;
        } catch (Exception e) {
            throw e;
        }
        return result;
    }

    // Rethrows a checked exception from a method that does not declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at run time, so the original throwable leaves
        // unchanged; the RuntimeException return type only lets callers write throw
        // sneakyThrow(e).
        throw (T) thrown;
    }
}
