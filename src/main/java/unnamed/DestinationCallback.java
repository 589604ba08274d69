package unnamed;

/**
 * Implemented by whoever handles the SMS, mail and clipboard choices.
 */
public interface DestinationCallback {
	void onMail();
	void onSms();
	void onClipboard();
}
