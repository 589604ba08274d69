package unnamed;

/**
 * Answer of a yes/no confirmation shown by DialogHelper.showConfirm.
 */
public interface ConfirmListener {
	void onConfirmed();
	void onDeclined();
}
