/*
 * Contract for an entry store. initialize sets it up with a settings store, a codec and an
 * Edition, after which it can count, add, get, open, delete, import, save, clear and serialize
 * entries. openEntry declares exactly the same exceptions as EncryptedSecretInfo.setValue.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;

/**
 * Store of entries reached by index or by name. Every method except toXmlString and initialize
 * declares NotInitializedException.
 */
public interface SecretStore {
	String toXmlString();

	int getCount() throws NotInitializedException;

	void save(String fileName) throws NotInitializedException;

	int getEntryTotal() throws NotInitializedException;

	/**
	 * Declares NotAvailableException for a bad index, which getEntryAt does not.
	 */
	WalletEntry getEntry(int entryIndex)
			throws NotAvailableException, NotInitializedException;

	WalletEntry getEntryAt(int entryIndex)
			throws NotInitializedException;

	void deleteEntry(int entryIndex)
			throws NotAvailableException, NotInitializedException;

	/**
	 * Returns an int and declares ChannelNotFoundException in addition to
	 * InvalidArgumentException.
	 */
	int addEntry(String lookupName, String domainName, int flagValue,
			int initMode, ArrayList valueArray)
			throws InvalidArgumentException, NotInitializedException, ChannelNotFoundException;

	void clear() throws NotInitializedException;

	SettingsEntry openEntry(String entryName, int returnType)
			throws UnsupportedEncodingException, AccessException,
			ChannelException, UnsupportedAlgorithmException, CipherFailureException, InvalidArgumentException,
			InvalidFormatException, KeyHandleInvalidException, CryptoProviderException,
			NotInitializedException, NoUserAccessException, CryptoIvLenInvalidException;

	/**
	 * importData is the only member that declares ParseException and VersionMismatchException.
	 */
	void importData(String inputData)
			throws UnsupportedEncodingException, ParseException,
			InvalidFormatException, NotInitializedException, VersionMismatchException;

	/**
	 * Takes the same AccessManager and Codec types that EncryptedSecretInfo.apply receives.
	 */
	void initialize(AccessManager settingsStore, Codec encryptionCodec,
			Edition eventTracker);
}
