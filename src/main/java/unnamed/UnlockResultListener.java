/*
 * Receives an AccessUnlocker's outcomes, each tagged with the id given to the unlock request.
 */
package unnamed;

public interface UnlockResultListener {
	void onUnlocked(int id);
	void onWaitRequired(int id);
	void onRetry(int id);
}
