package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.Date;

/**
 * This is a contract only. Callers must handle every checked exception listed; load and reset
 * declare the widest set.
 */
public interface ChannelService {


	void initialize(String presetName, String password, Edition edition, IndexedStrings taggedOptions);
	void load (String filename) throws IOException, ParseException, InvalidArgumentException, InvalidFormatException, NotInitializedException, ChannelNotFoundException, VersionMismatchException, AlreadyExistsException;
	void save (String filename) throws UnsupportedEncodingException, ParseException, InvalidFormatException, ChannelNotFoundException, VersionMismatchException;
	void delete2(String filename);

	SpeedMode decode(byte[] bytes);
	byte[] toBytes() throws NotInitializedException, ChannelNotFoundException;
	
	int getFlags();
	int getStatus();
	int getOptions();
	Date getDate();
	int getVersion();
	CredentialStore getHeader() throws UnsupportedEncodingException, InvalidFormatException, NotInitializedException, VersionMismatchException;
	PresetStore getPresets() throws InvalidArgumentException, InvalidFormatException, NotInitializedException, VersionMismatchException;
	Settings getSettings();
	SecretStore getProfile() throws UnsupportedEncodingException, ParseException, InvalidFormatException, NotInitializedException, VersionMismatchException;
	ItemStore getSession() throws InvalidArgumentException, AlreadyExistsException;
	ReadingSession getRecord() throws InvalidArgumentException, AlreadyExistsException;
	EntrySource getConfig() throws InvalidArgumentException;
	SecureDocumentApi getResult() throws UnsupportedEncodingException, InvalidFormatException, NotInitializedException, VersionMismatchException;
	AccessManager getState();
	
	void reset () throws UnsupportedEncodingException, ParseException, InvalidArgumentException, InvalidFormatException, NotInitializedException, ChannelNotFoundException, VersionMismatchException, AlreadyExistsException;
	/**
	 * close declares NotInitializedException, so it may throw it when nothing is loaded.
	 */
	void close () throws NotInitializedException;
	VersionNumbers getSource();
}
