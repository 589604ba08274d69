/*
 * Defines a closed set of setting keys as single instances, each carrying an integer code from 1
 * to 10 that SettingsStore uses to pick an entry. The constructor is private, so only the static
 * initializer creates instances, and these constants are the only keys callers can obtain.
 * Equality and the text form both depend only on the code.
 */
package unnamed;

public final class SettingKey {
    private static final Logger tracer = LoggerFactory.getInstance();
    /**
     * Each constant is assigned once in the static block below; the code given there is what
     * equals compares and toString prints.
     */
    public static final SettingKey REMEMBER_PWD_TIME;
    public static final SettingKey DISPLAY_CHAR_COUNT;
    public static final SettingKey DESTINATION_CLIPBOARD;
    public static final SettingKey DESTINATION_SMS;
    public static final SettingKey DESTINATION_MAIL;
    public static final SettingKey HELP_MAIN_PAGE;
    public static final SettingKey HELP_USER_ACCESS;
    public static final SettingKey HELP_CHANNEL;
    public static final SettingKey HELP_PRESET;
    public static final SettingKey LAST_TAB;
    /**
     * Numeric identity of the key; SettingsStore reads it directly to select an entry, and a code
     * it does not match makes it throw InvalidArgumentException.
     */
    protected int code;

    @Override
    public final boolean equals(
            Object obj
    ) {
        boolean result;

        if (obj == null) {
            result = false;
        }
        else if (this == obj) {
            result = true;
        }
        else if (!(obj instanceof SettingKey)) {
            result = false;
        }
        else {
            final SettingKey other = (SettingKey)obj;

            // Two keys are equal exactly when their codes match, even if they are distinct
            // instances.
            result = code == other.code;
        }
        return result;
    }

    @Override
	public final String toString() {
        final String result;

        switch (code) {
            case 0:
                result = "eWBZSETO_Unknown";
                break;

            case 1:
                result = "eWBZSETO_RememberPwdTime";
                break;

            case 2:
                result = "eWBZSETO_DisplayCharCount";
                break;

            case 3:
                result = "eWBZSETO_DestinationClipboard";
                break;

            case 4:
                result = "eWBZSETO_DestinationSms";
                break;

            case 5:
                result = "eWBZSETO_DestinationMail";
                break;

            case 6:
                result = "eWBZSETO_HelpMainPageEnabled";
                break;

            case 7:
                result = "eWBZSETO_HelpUserAccessEnabled";
                break;

            case 8:
                result = "eWBZSETO_HelpChannelEnabled";
                break;

            case 9:
                result = "eWBZSETO_HelpPresetEnabled";
                break;

            case 10:
                result = "eWBZSETO_LastTab";
                break;

            default:
                // A code outside 0 to 10 is shown as its number followed by a marker, for example
                // 11 becomes "11 [!!!]".
                result = String.format("%d [!!!]", new Object[] { code });
                break;
        }
        return result;
    }

    static {
        // code 0 is the unknown key; it is created but not kept
        new SettingKey(0);
        REMEMBER_PWD_TIME = new SettingKey(1);
        DISPLAY_CHAR_COUNT = new SettingKey(2);
        DESTINATION_CLIPBOARD = new SettingKey(3);
        DESTINATION_SMS = new SettingKey(4);
        DESTINATION_MAIL = new SettingKey(5);
        HELP_MAIN_PAGE = new SettingKey(6);
        HELP_USER_ACCESS = new SettingKey(7);
        HELP_CHANNEL = new SettingKey(8);
        HELP_PRESET = new SettingKey(9);
        LAST_TAB = new SettingKey(10);
    }

    private SettingKey(
            int code
    ) {
        this.code = code;
    }
}
