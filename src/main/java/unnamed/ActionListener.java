package unnamed;

/**
 * Called by DialogHelper.notifyCallback; the main tab host closes the app.
 */
public interface ActionListener {
	void onAction();
}
