package unnamed;

import java.io.File;

import lombok.SneakyThrows;

/**
 * Holds the ten fixed settings as one entry each. Every public method except initialize throws
 * NotInitializedException until initialize has run, and that includes load.
 */
public final class SettingsStore implements Settings {
    private static final Logger tracer = LoggerFactory.getInstance();

    /**
     * One entry per key; each stays null until resetDefaults runs, so they are only used after
     * initialize.
     */
    private SettingEntry lastTab = null;
    private SettingEntry rememberPwdTime = null;
    private SettingEntry displayCharCount = null;
    private SettingEntry destinationClipboard = null;
    private SettingEntry destinationSms = null;
    private SettingEntry destinationMail = null;
    private SettingEntry helpMainPage = null;
    private SettingEntry helpUserAccess = null;
    private SettingEntry helpChannel = null;
    private SettingEntry helpPreset = null;
    /**
     * Set by initialize and never cleared; ensureLoaded checks it before any entry is used.
     */
    private boolean loaded = false;

    @SneakyThrows
    private void readSetting(
            SettingKey key,
            XmlDocument document
    ) {
        final SettingEntry entry = entryFor(key);
        final XmlNode root;
        int version;
        final ObjectList settingNodes;
        final int nodeDescriptorCount;
        XmlNode current;
        XmlNode currentValue;
        boolean correct;

        root = document.getRoot();
        correct = root.getName().compareTo("rootSettings") == 0;
        if (!correct) {
            throw new InvalidFormatException();
        }

        // Older or equal versions are accepted: a file with version 1 or 0 passes, while version 2
        // throws VersionMismatchException.
        version = root.getChild("version").getInt();
        if (version > currentVersion()) {
            throw new VersionMismatchException();
        }

        settingNodes = root.getChild("settings").getChildren("setting");
        nodeDescriptorCount = settingNodes.size();

        for (
            int i = 0;
            i < nodeDescriptorCount;
            i++
        ) {
            current = (XmlNode)settingNodes.get(i);

            // The stored type child is not read; entry.type alone decides how value is parsed, so
            // lastTab, with type 2, reads its value as an int.
            if (current.getChild("name").getText().equals(entry.name)) {
                switch (entry.type) {
                    case 1:
                        entry.boolValue = current.getChild("value").getBool();
                        break;

                    case 2:
                        entry.intValue = current.getChild("value").getInt();
                        break;

                    case 3:
                        currentValue = current.getChild("value");
                        entry.stringValue = null;
                        entry.stringValue = new String(currentValue.getText());
                        break;

                    default:
                        // Only reachable if an entry carries a type code other than 1, 2 or 3.
                        throw new InvalidFormatException();
                }

                // forced is taken from the same node after the value, whatever the type.
                entry.forced = current.getChild("forced").getBool();
            }
        }
    }

    /**
     * Appends one setting node to the given parent with children in the order name, type, value,
     * forced. The type child holds bool, int or string to match entry.type, and the value child is
     * filled from the one value field that type selects.
     */
    @SneakyThrows
    private void writeSetting(
            SettingKey key,
            XmlNode node
    ) {
        final SettingEntry entry = entryFor(key);
        final XmlNode currentSetting;
        XmlNode current;

        currentSetting = new JdomXmlNode("setting");

        current = new JdomXmlNode("name");
        current.setText(entry.name);
        currentSetting.addChild(current);

        current = new JdomXmlNode("type");
        {
            final XmlNode currentValue = new JdomXmlNode("value");

            // The type and value children are added inside each case, so an unknown code throws
            // before either is added, and because the setting node is attached to the parent last,
            // nothing partial reaches it.
            switch (entry.type) {
                case 1:
                    current.setText("bool");
                    currentSetting.addChild(current);

                    currentValue.setBool(entry.boolValue);
                    currentSetting.addChild(currentValue);
                    break;

                case 2:
                    current.setText("int");
                    currentSetting.addChild(current);

                    currentValue.setInt(entry.intValue);
                    currentSetting.addChild(currentValue);
                    break;

                case 3:
                    current.setText("string");
                    currentSetting.addChild(current);

                    currentValue.setText(entry.stringValue);
                    currentSetting.addChild(currentValue);
                    break;

                default:
                    throw new InvalidFormatException();
            }
        }

        current = new JdomXmlNode("forced");
        current.setBool(entry.forced);
        currentSetting.addChild(current);

        node.addChild(currentSetting);
    }

    /**
     * Format version written into every saved document and the highest version readSetting
     * accepts.
     */
    public static int currentVersion() {
        return 1;
    }

    /**
     * Maps a key to its entry field by comparing codes against each constant in turn. Any other
     * code throws InvalidArgumentException, a null key fails on key.code with a
     * NullPointerException, and before initialize the returned entry is null.
     */
    @SneakyThrows
    private SettingEntry entryFor(
            SettingKey key
    ) {
        final SettingEntry entry;

        int code = key.code;
        if (code == SettingKey.REMEMBER_PWD_TIME.code) {
            entry = rememberPwdTime;
        }
        else if (code == SettingKey.DISPLAY_CHAR_COUNT.code) {
            entry = displayCharCount;
        }
        else if (code == SettingKey.DESTINATION_CLIPBOARD.code) {
            entry = destinationClipboard;
        }
        else if (code == SettingKey.DESTINATION_SMS.code) {
            entry = destinationSms;
        }
        else if (code == SettingKey.DESTINATION_MAIL.code) {
            entry = destinationMail;
        }
        else if (code == SettingKey.HELP_MAIN_PAGE.code) {
            entry = helpMainPage;
        }
        else if (code == SettingKey.HELP_USER_ACCESS.code) {
            entry = helpUserAccess;
        }
        else if (code == SettingKey.HELP_CHANNEL.code) {
            entry = helpChannel;
        }
        else if (code == SettingKey.HELP_PRESET.code) {
            entry = helpPreset;
        }
        else if (code == SettingKey.LAST_TAB.code) {
            entry = lastTab;
        }
        else {
            throw new InvalidArgumentException();
        }

        return entry;
    }

    @SneakyThrows
    private void ensureLoaded() {
        if (!loaded) {
            throw new NotInitializedException();
        }
    }

    /**
     * Replaces every entry with a fresh object holding its default. rememberPwdTime and lastTab
     * are ints (5 and 0), the other eight are booleans set to true, and all start unforced. The
     * name strings set here are the names written to and matched in the XML.
     */
    private void resetDefaults() {
        rememberPwdTime = new SettingEntry();
        rememberPwdTime.key = SettingKey.REMEMBER_PWD_TIME;
        rememberPwdTime.name = "rememberPwdTime";
        rememberPwdTime.type = 2;
        rememberPwdTime.intValue = 5;
        rememberPwdTime.forced = false;

        displayCharCount = new SettingEntry();
        displayCharCount.key = SettingKey.DISPLAY_CHAR_COUNT;
        displayCharCount.name = "displayCharCount";
        displayCharCount.type = 1;
        displayCharCount.boolValue = true;
        displayCharCount.forced = false;

        destinationClipboard = new SettingEntry();
        destinationClipboard.key = SettingKey.DESTINATION_CLIPBOARD;
        destinationClipboard.name = "destinationClipboard";
        destinationClipboard.type = 1;
        destinationClipboard.boolValue = true;
        destinationClipboard.forced = false;

        destinationSms = new SettingEntry();
        destinationSms.key = SettingKey.DESTINATION_SMS;
        destinationSms.name = "destinationSms";
        destinationSms.type = 1;
        destinationSms.boolValue = true;
        destinationSms.forced = false;

        destinationMail = new SettingEntry();
        destinationMail.key = SettingKey.DESTINATION_MAIL;
        destinationMail.name = "destinationMail";
        destinationMail.type = 1;
        destinationMail.boolValue = true;
        destinationMail.forced = false;

        helpMainPage = new SettingEntry();
        helpMainPage.key = SettingKey.HELP_MAIN_PAGE;
        helpMainPage.name = "helpMainPage";
        helpMainPage.type = 1;
        helpMainPage.boolValue = true;
        helpMainPage.forced = false;

        helpUserAccess = new SettingEntry();
        helpUserAccess.key = SettingKey.HELP_USER_ACCESS;
        helpUserAccess.name = "helpUserAccess";
        helpUserAccess.type = 1;
        helpUserAccess.boolValue = true;
        helpUserAccess.forced = false;

        helpChannel = new SettingEntry();
        helpChannel.key = SettingKey.HELP_CHANNEL;
        helpChannel.name = "helpChannel";
        helpChannel.type = 1;
        helpChannel.boolValue = true;
        helpChannel.forced = false;

        helpPreset = new SettingEntry();
        helpPreset.key = SettingKey.HELP_PRESET;
        helpPreset.name = "helpPreset";
        helpPreset.type = 1;
        helpPreset.boolValue = true;
        helpPreset.forced = false;

        lastTab = new SettingEntry();
        lastTab.key = SettingKey.LAST_TAB;
        lastTab.name = "lastTab";
        lastTab.type = 2;
        lastTab.intValue = 0;
        lastTab.forced = false;
    }

    /**
     * Builds the full XML tree from the current entries: a rootSettings node with a version child
     * first, then a settings node holding one setting node per key, wrapped in an XmlStore.
     */
    private XmlDocument toDocument() {
        ensureLoaded();

        final XmlNode daSettingsNode;
        final XmlNode rootSettingsNode;

        daSettingsNode = new JdomXmlNode("settings");

        // The write order fixes the node order in the output; load matches by name, so order does
        // not matter when reading back.
        writeSetting(SettingKey.REMEMBER_PWD_TIME, daSettingsNode);
        writeSetting(SettingKey.DISPLAY_CHAR_COUNT, daSettingsNode);
        writeSetting(SettingKey.DESTINATION_CLIPBOARD, daSettingsNode);
        writeSetting(SettingKey.DESTINATION_SMS, daSettingsNode);
        writeSetting(SettingKey.DESTINATION_MAIL, daSettingsNode);
        writeSetting(SettingKey.HELP_MAIN_PAGE, daSettingsNode);
        writeSetting(SettingKey.HELP_USER_ACCESS, daSettingsNode);
        writeSetting(SettingKey.HELP_CHANNEL, daSettingsNode);
        writeSetting(SettingKey.HELP_PRESET, daSettingsNode);
        writeSetting(SettingKey.LAST_TAB, daSettingsNode);

        rootSettingsNode = new JdomXmlNode("rootSettings");
        {
            final XmlNode current = new JdomXmlNode("version");

            current.setInt(SettingsStore.currentVersion());
            rootSettingsNode.addChild(current);
        }
        rootSettingsNode.addChild(daSettingsNode);

        return new XmlStore(rootSettingsNode);
    }

    /**
     * Can be called again at any time; like reset, it replaces all entries with defaults.
     */
    @Override
    public final void initialize() {
        resetDefaults();
        loaded = true;
    }

    @Override
    public final void setInt(
            SettingKey key,
            int value
    ) throws InvalidArgumentException {
        final SettingEntry entry;

        ensureLoaded();
        entry = entryFor(key);
        // Type code 2 marks int entries, so only rememberPwdTime and lastTab pass;
        // setInt(DISPLAY_CHAR_COUNT, 3) throws InvalidArgumentException.
        if (entry.type != 2) {
            throw new InvalidArgumentException();
        }

        entry.intValue = value;
    }

    @Override
    public final void setBoolean(
            SettingKey key,
            boolean value
    ) throws InvalidArgumentException {
        final SettingEntry entry;

        ensureLoaded();
        entry = entryFor(key);
        // Type code 1 marks boolean entries, which are the eight keys other than rememberPwdTime
        // and lastTab.
        if (entry.type != 1) {
            throw new InvalidArgumentException();
        }
        entry.boolValue = value;
    }

    @Override
    public final void save(
            String path
    ) {
        toDocument().save(path);
    }

    @Override
    public final boolean getBoolean(
            SettingKey key
    ) throws InvalidArgumentException {
        final SettingEntry entry;

        ensureLoaded();
        entry = entryFor(key);
        if (entry.type != 1) {
            throw new InvalidArgumentException();
        }
        return entry.boolValue;
    }

    @Override
    @SneakyThrows
    public final int getInt(
            SettingKey key
    ) {
        final SettingEntry entry;

        ensureLoaded();
        entry = entryFor(key);
        if (entry.type != 2) {
            throw new InvalidArgumentException();
        }
        return entry.intValue;
    }

    /**
     * Restores every entry to its defaults, forced flags included, and keeps the loaded state;
     * resetDefaults then assigns all ten fields.
     */
    @Override
    public final void reset() {
        ensureLoaded();
        {
            rememberPwdTime = null;
            displayCharCount = null;
            destinationClipboard = null;
            destinationSms = null;
            destinationMail = null;
            helpMainPage = null;
            helpUserAccess = null;
            helpChannel = null;
            helpPreset = null;
        }
        resetDefaults();
    }

    /**
     * Does nothing when the path does not exist, leaving current values in place. Otherwise each
     * key is read in turn: a bad root or version throws on the first read before any entry
     * changes, while a failure on a later node leaves the entries read before it updated.
     */
    @Override
    public final void load(
            String path
    ) {
        ensureLoaded();
        {
            if (new File(path).exists()) {
                final XmlDocument document = new XmlStore();

                document.load(path);

                // read each options individually
                readSetting(SettingKey.REMEMBER_PWD_TIME, document);
                readSetting(SettingKey.DISPLAY_CHAR_COUNT, document);
                readSetting(SettingKey.DESTINATION_CLIPBOARD, document);
                readSetting(SettingKey.DESTINATION_SMS, document);
                readSetting(SettingKey.DESTINATION_MAIL, document);
                readSetting(SettingKey.HELP_MAIN_PAGE, document);
                readSetting(SettingKey.HELP_USER_ACCESS, document);
                readSetting(SettingKey.HELP_CHANNEL, document);
                readSetting(SettingKey.HELP_PRESET, document);
                readSetting(SettingKey.LAST_TAB, document);
            }
        }
    }

    /**
     * Returns the same tree that save writes, as an XML string.
     */
    @Override
    public final String serialize() {
        return toDocument().toXmlString();
    }

    public SettingsStore() {
    }
}
