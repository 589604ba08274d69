/*
 * One typed setting whose value is read and written as a string and whose settings round-trip
 * through an XmlNode; apply hands it an AccessManager and a Codec.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public interface SettingsEntry {
	/**
	 * Unlike the other setters, this one returns an int.
	 */
	int setTypeId(int typeId);
	XmlNode getSettings();
	void apply(AccessManager access, Codec codec);
	/**
	 * Loading may fail on text encoding or on an XmlNode in the wrong format.
	 */
	void setSettings(XmlNode xml) throws UnsupportedEncodingException, InvalidFormatException;
	/**
	 * setValue and getValue declare many checked exceptions; only setValue also declares
	 * NotInitializedException.
	 */
	void setValue(String s) throws UnsupportedEncodingException, AccessException, ChannelException, UnsupportedAlgorithmException, CipherFailureException, InvalidArgumentException, InvalidFormatException, KeyHandleInvalidException, CryptoProviderException, NotInitializedException, NoUserAccessException, CryptoIvLenInvalidException;
	String getValue() throws UnsupportedEncodingException, AccessException, ChannelException, UnsupportedAlgorithmException, CipherFailureException, InvalidArgumentException, InvalidFormatException, KeyHandleInvalidException, CryptoProviderException, NoUserAccessException, CryptoIvLenInvalidException;
	int getTypeId();
}
