/*
 * Contract for typed values looked up by SettingKey that can be reset, loaded from or saved to a
 * path, or serialized.
 */
package unnamed;

public interface Settings {
	void initialize();
	void setInt(SettingKey key, int value) throws InvalidArgumentException;
	void setBoolean(SettingKey key, boolean value) throws InvalidArgumentException;
	void save(String path);
	boolean getBoolean(SettingKey key) throws InvalidArgumentException;
	int getInt(SettingKey key);
	void reset();
	void load(String path);
	String serialize();
}
