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
	void load (String filename) throws IOException, ParseException, InvalidArgumentException, InvalidFormatException, NotLoadedException, ChannelNotFoundException, VersionMismatchException, AlreadyExistsException;
	void save (String filename) throws UnsupportedEncodingException, ParseException, InvalidFormatException, ChannelNotFoundException, VersionMismatchException;
	void delete2(String filename);

	SpeedMode decode(byte[] bytes);
	byte[] toBytes() throws NotLoadedException, ChannelNotFoundException;
	
	int getFlags();
	int getStatus();
	int getOptions();
	Date getDate();
	int getVersion();
	CredentialStore getHeader() throws UnsupportedEncodingException, InvalidFormatException, NotLoadedException, VersionMismatchException;
	PresetStore getPresets() throws InvalidArgumentException, InvalidFormatException, NotLoadedException, VersionMismatchException;
	Settings getSettings();
	SecretStore getProfile() throws UnsupportedEncodingException, ParseException, InvalidFormatException, NotLoadedException, VersionMismatchException;
	ItemStore getSession() throws InvalidArgumentException, AlreadyExistsException;
	ReadingSession getRecord() throws InvalidArgumentException, AlreadyExistsException;
	EntrySource getConfig() throws InvalidArgumentException;
	SecureDocumentApi getResult() throws UnsupportedEncodingException, InvalidFormatException, NotLoadedException, VersionMismatchException;
	AccessManager getState();
	
	void reset () throws UnsupportedEncodingException, ParseException, InvalidArgumentException, InvalidFormatException, NotLoadedException, ChannelNotFoundException, VersionMismatchException, AlreadyExistsException;
	/**
	 * close declares NotLoadedException, so it may throw it when nothing is loaded.
	 */
	void close () throws NotLoadedException;
	VersionNumbers getSource();
}
