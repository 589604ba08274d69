/*
 * Mutable record for one setting: key, stored name, type code, one value field per type and a
 * forced flag.
 */
package unnamed;

final class SettingEntry {
    private static final Logger tracer = LoggerFactory.getInstance();
    protected SettingKey key;
    protected String name;
    // 1 = bool, 2 = int, 3 = string
    protected int type;
    protected String stringValue;
    protected boolean boolValue;
    protected int intValue;
    protected boolean forced;

    protected SettingEntry() {
    }
}
