package unnamed;

/**
 * Receives the slider's encrypt and decrypt requests.
 */
public interface CryptoHandler {
	void onEncryptRequested();
	void onDecryptRequested();
}
