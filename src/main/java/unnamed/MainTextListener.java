package unnamed;

import torsavan.MainActivity;

/**
 * Confirm copies the last message into the text input, and cancel only logs.
 */
public final class MainTextListener implements ConfirmListener{
    // Reference to the MainActivity so we can modify the UI.
    private MainActivity activity;
    
    /**
     * Constructor. Stores a reference to the MainActivity.
     * @param c A reference to the MainActivity, so we can modify the UI.
     */
    public MainTextListener(MainActivity c) {
        activity = c;
    }
   
    /*
     * Called on confirm. Replaces the text in the text entry box with the
     * text of the last message.
     */
    @Override
    public final void onConfirmed () {
        Logger l = MainActivity.getLogger();
        try {
            MainActivity.getTextInput(activity).setText(
                    new String(MainActivity.getLastMessage(activity)));
        } catch (Exception e) {
            // A failure is logged and swallowed, so the text box keeps its current text.
            l.catching(LogLevel.ERR, e);
        }
        l.debug();
    }

    /*
     * Called on cancel.
     */
    @Override
    public final void onDeclined () {
        // We don't do anything particular on Cancel
        Logger l = MainActivity.getLogger();
        l.debug();
    }
}
