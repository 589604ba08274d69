/*
 * Declares copy, paste and clipboard-manager access for a clipboard component.
 */
package unnamed;

import android.text.ClipboardManager;

public interface ClipboardHandler {

    void copySelection();

    void pasteText();

    ClipboardManager getClipboardManager();

}
