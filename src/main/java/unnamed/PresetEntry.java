/*
 * Holds a pair of public strings, an address and a row id, copied when the object is built.
 */
package unnamed;

import jalbetix.CPresetActivity;

public final class PresetEntry {
    public String address;
    public String rowId;

    public PresetEntry(CPresetActivity activity, String newAddress,
            String newRowId) {
        Logger l = CPresetActivity.getLog();
        l.entry(newAddress, newRowId);

        // new String throws on a null argument. The exception is logged, and that field and the
        // one after it stay null.
        try {
            address = new String(newAddress);
            rowId = new String(newRowId);
        } catch (Exception e) {
            l.catching(LogLevel.ERR, e);
        }
        l.exit();
    }
}
