package unnamed;

import jalbetix.CPresetActivity;

public final class PresetEntry {
    public String name;
    public String title;

    public PresetEntry(CPresetActivity activity, String newName,
            String newTitle) {
        Logger l = CPresetActivity.getLog();
        l.entry(newName, newTitle);

        try {
            // A null argument makes new String throw. It is logged, and that field and any later
            // one stay null.
            name = new String(newName);
            title = new String(newTitle);
        } catch (Exception e) {
            l.catching(LogLevel.ERR, e);
        }
        l.exit();
    }
}
