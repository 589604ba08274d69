/*
 * Declares what a channel data backend offers: setup with directories, edition and strings,
 * loading a file or only its import details, serializing, and access to the credential, preset,
 * entry, category and type stores, settings and access manager. Many getters declare
 * NotInitializedException, so implementations may reject them until setup or loading has happened.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.Date;

/**
 * This is a contract only. Callers must handle every checked exception listed; loadFromFile and clear
 * declare the widest set.
 */
public interface ChannelService {


	/**
	 * initialize declares no checked exceptions; problems with its arguments can only surface as
	 * unchecked exceptions.
	 */
	void initialize(String baseDir, String profileDir, Edition edition, IndexedStrings strings);
	void loadFromFile (String filename) throws IOException, ParseException, InvalidArgumentException, InvalidFormatException, NotInitializedException, ChannelNotFoundException, VersionMismatchException, AlreadyExistsException;
	/**
	 * Unlike loadFromFile, it declares no IOException, InvalidArgumentException,
	 * NotInitializedException or AlreadyExistsException.
	 */
	void readImportInfo (String filename) throws UnsupportedEncodingException, ParseException, InvalidFormatException, ChannelNotFoundException, VersionMismatchException;
	void setAlias(String filename);

	/**
	 * decode turns raw bytes into a SpeedMode and declares no checked exceptions; serialize
	 * returns bytes and may report NotInitializedException or ChannelNotFoundException.
	 */
	SpeedMode decode(byte[] bytes);
	byte[] serialize() throws NotInitializedException, ChannelNotFoundException;
	
	int getImportedChannelCount();
	int getImportedWalletCount();
	int getImportedPresetCount();
	Date getImportDate();
	int getVersion();
	CredentialStore getCredentialStore() throws UnsupportedEncodingException, InvalidFormatException, NotInitializedException, VersionMismatchException;
	PresetStore getPresets() throws InvalidArgumentException, InvalidFormatException, NotInitializedException, VersionMismatchException;
	Settings getSettings();
	SecretStore getEntries() throws UnsupportedEncodingException, ParseException, InvalidFormatException, NotInitializedException, VersionMismatchException;
	CategoryStore getCategories() throws InvalidArgumentException, AlreadyExistsException;
	EntryTypeStore getEntryTypes() throws InvalidArgumentException, AlreadyExistsException;
	FieldTypeSource getFieldTypes() throws InvalidArgumentException;
	SecureDocumentApi getDocumentApi() throws UnsupportedEncodingException, InvalidFormatException, NotInitializedException, VersionMismatchException;
	AccessManager getAccessManager();
	
	void clear () throws UnsupportedEncodingException, ParseException, InvalidArgumentException, InvalidFormatException, NotInitializedException, ChannelNotFoundException, VersionMismatchException, AlreadyExistsException;
	/**
	 * release declares NotInitializedException, so it may throw it when nothing is loaded.
	 */
	void release () throws NotInitializedException;
	VersionNumbers getLimits();
}
