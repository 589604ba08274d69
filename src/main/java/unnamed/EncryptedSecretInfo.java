/*
 * Settings entry that holds a type id and a protected string value, stored as bytes together with
 * the nonce and mechanism version used to produce them. setSettings and getSettings move these
 * four fields to and from a secretInfoValue XML node. apply supplies the AccessManager and Codec
 * that setValue and getValue use to get and check the key handle. setValue UTF-16 encodes the text
 * and passes it to the codec's computeMac with a fresh nonce; getValue passes the stored bytes and
 * nonce to sealBlock and UTF-16 decodes the result. Every method logs a caught exception and
 * rethrows it.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public final class EncryptedSecretInfo implements SettingsEntry {

	private int typeId;

	/**
	 * Holds the output of key.computeMac from setValue, or the UTF-16 bytes of an empty string.
	 * setSettings can also load it from XML.
	 */
	private byte[] encryptedValue;

	/**
	 * A new nonce is made on each non-empty setValue. getValue returns null while this field is
	 * null or empty.
	 */
	private byte[] iv;

	/**
	 * Set from KeyedCipherSession.getVersion at the time of setValue. The same value is passed to
	 * readLength, computeMac and sealBlock.
	 */
	private int mechType;

	/**
	 * Only apply sets this to true, and setValue checks it before it uses store or key.
	 */
	private Boolean initialized;

	/**
	 * Both store and key are assigned only in apply, and setValue and getValue dereference them,
	 * so apply has to run first.
	 */
	private AccessManager store;

	private Codec key;

	private static final Logger tracer = LoggerFactory.getInstance();

	/**
	 * Stores the type id and always returns 0.
	 */
	@Override
	public final int setTypeId(int type) {
		tracer.entry(type);
		
		try {
			typeId = type;
			tracer.exit(typeId);
		} catch (Exception ex) {
			tracer.catching(LogLevel.ERR, ex);
			throw ex;
		}
		
		tracer.exit();
		return 0;
	}

	/**
	 * Builds a secretInfoValue node with four children, in this order: secretInfoTypeId,
	 * encryptedValue, encryptedValueIV and encryptedValueMechType. setSettings reads the same
	 * child names back.
	 */
	@Override
	public final XmlNode getSettings() {
		tracer.entry();
		XmlNode result;
		
		try {
			result = new JdomXmlNode("secretInfoValue");
			XmlNode childTypeId = new JdomXmlNode("secretInfoTypeId");
			childTypeId.setInt(typeId);
			result.addChild(childTypeId);
			tracer.exit(typeId);
			JdomXmlNode encryptedNode = new JdomXmlNode(
				"encryptedValue");
			encryptedNode.setBytes(encryptedValue);
			result.addChild(encryptedNode);
			tracer.exit(encryptedValue);
			JdomXmlNode ivNode = new JdomXmlNode("encryptedValueIV");
			ivNode.setBytes(iv);
			result.addChild(ivNode);
			tracer.exit(iv);
			JdomXmlNode mechTypeNode = new JdomXmlNode(
				"encryptedValueMechType");
			mechTypeNode.setInt(mechType);
			result.addChild(mechTypeNode);
			tracer.exit(mechType);
			tracer.exit();
		} catch (Exception ex) {
			tracer.catching(LogLevel.ERR, ex);
			throw ex;
		}
		
		tracer.exit(result);
		return result;
	}

/**
 * Takes the store that supplies the key handle and the codec that processes the value, then marks
 * the entry initialized so that setValue will run.
 */
@Override
public final void apply(final AccessManager settingsStore, final Codec valueCodec) {
    tracer.entry(settingsStore, valueCodec);
    
    try {
        this.store = settingsStore;
        this.key = valueCodec;
        this.initialized = true;
        tracer.exit();
    } catch (Exception ex) {
        tracer.catching(LogLevel.ERR, ex);
        throw ex;
    }
    
    tracer.exit();
}

	@Override
	public final void setSettings(XmlNode settings)
		throws UnsupportedEncodingException, InvalidFormatException {
		tracer.entry();
		
		try {
			// A root with any other name fails with InvalidFormatException before any field is changed.
			if (!settings.getName().equals("secretInfoValue")) {
				tracer.exit(settings.getName());
				throw new InvalidFormatException();
			}
			// Fields are overwritten one at a time in order. If a later child read throws, the
			// earlier fields keep their new values.
			typeId = settings.getChild("secretInfoTypeId").getInt();
			tracer.exit(typeId);
			encryptedValue = settings.getChild("encryptedValue").getBytes();
			tracer.exit(encryptedValue);
			XmlNode ivNode = new JdomXmlNode("encryptedValueIV");
			ivNode = settings.getChild("encryptedValueIV");
			iv = ivNode.getBytes();
			tracer.exit(iv);
			XmlNode mechTypeNode = new JdomXmlNode(
				"encryptedValueMechType");
			mechTypeNode = settings.getChild("encryptedValueMechType");
			mechType = mechTypeNode.getInt();
			tracer.exit(mechType);
			tracer.exit();
		} catch (Exception ex) {
			tracer.catching(LogLevel.ERR, ex);
			throw ex;
		}
		
		tracer.exit();
	}

/**
 * Throws NotInitializedException before apply has run. Throws KeyHandleInvalidException when the
 * store has no handle or the codec reports the handle invalid.
 */
@Override
public final void setValue(final String value)
    throws UnsupportedEncodingException, AccessException, ChannelException,
        UnsupportedAlgorithmException, CipherFailureException, InvalidArgumentException, InvalidFormatException,
        KeyHandleInvalidException, CryptoProviderException, NotInitializedException,
        NoUserAccessException, CryptoIvLenInvalidException {
    tracer.entry();
    
    try {
        if (!initialized) {
            NotInitializedException ex = new NotInitializedException();
            throw ex;
        }
        Handle encHandle = store.getKeyHandle();

        if ((encHandle == null) || (!key.isValid(encHandle))) {
            KeyHandleInvalidException ex = new KeyHandleInvalidException();
            tracer.exit();
            throw ex;
        }
        // Null or empty text stores the UTF-16 bytes of an empty string and leaves iv and mechType
        // unchanged.
        if ((value == null) || (value.length() == 0)) {
            encryptedValue = null;
            encryptedValue = StringCodec.encodeUtf16("");
            tracer.exit();
        } else {
            byte[] valueData = StringCodec.encodeUtf16(value);

            encryptedValue = null;
            // The current version selects the mechanism, and its read length sets the nonce size.
            // The version is saved in mechType so getValue passes the same one to sealBlock.
            mechType = KeyedCipherSession.getVersion();
            iv = key.generateNonce(key.readLength(mechType));
            encryptedValue = key.computeMac(mechType, encHandle, false,
                    iv, valueData);
        }
        tracer.exit();
    } catch (Exception ex) {
        tracer.catching(LogLevel.ERR, ex);
        throw ex;
    }

    tracer.exit();
}


@Override
public final String getValue()
    throws UnsupportedEncodingException, AccessException, ChannelException,
        UnsupportedAlgorithmException, CipherFailureException, InvalidArgumentException, InvalidFormatException,
        KeyHandleInvalidException, CryptoProviderException, NoUserAccessException,
        CryptoIvLenInvalidException {
    String entry = null;

    tracer.entry();

    byte maskdata[] = null;

    try {
        // This is the same key-handle check as in setValue. It must pass before any stored bytes
        // are read.
        Handle encHandle = store.getKeyHandle();

        if ((encHandle == null) || (!key.isValid(encHandle))) {
            KeyHandleInvalidException ex = new KeyHandleInvalidException();
            tracer.exit();
            throw ex;
        }
        // If the bytes or the nonce are missing or empty, the method returns null rather than an
        // empty string.
        if ((encryptedValue == null) || (encryptedValue.length == 0)) {
            tracer.exit();
        } else if ((iv == null) || (iv.length == 0)) {
            tracer.exit();
        } else {
            maskdata = key.sealBlock(mechType, encHandle, iv,
                    encryptedValue);
            entry = new String();
            entry = StringCodec.decodeUtf16(maskdata);
        }
        // the decrypted value stays out of the log
        tracer.exit();
    } catch (Exception ex) {
        tracer.catching(LogLevel.ERR, ex);
        throw ex;
    } finally {
        // wipe the decrypted bytes; nothing to wipe when no decryption took place
        if (maskdata != null) {
            SecureWiper.wipe(maskdata, maskdata.length);
        }
    }

    tracer.exit();
    return entry;
}


//get ID
	@Override
	public final int getTypeId() {
		// Returns the type id from setTypeId or setSettings.
		tracer.entry();
		int result;
		
		try {
			result = typeId;
			tracer.exit(result);
		} catch (Exception ex) {
			tracer.catching(LogLevel.ERR, ex);
			throw ex;
		}
		
		tracer.exit(result);
		return result;
	}
}
