/*
 * Carries a key of any type in one public field that callers can replace.
 */
package unnamed;

public final class KeyHolder {
	public Object	key;
}
