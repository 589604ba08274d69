package unnamed;

/**
 * Contract for a cipher that takes its key through a KeyHolder. Every method returns an int.
 * processBlock declares no checked exception; the other data-processing methods, reset and finish
 * report failure with CryptoProviderException.
 */
public interface Cipher {
	public int getKeyLength();
	public int getBlockSize();	
	public void clearKey(KeyHolder key);	
	public int processBytes(byte[] data) throws CryptoProviderException;
	public int checkKeyLength(int keyLength) throws CryptoProviderException;
	public int reset() throws CryptoProviderException;
	public int finish() throws CryptoProviderException;
	
	public int processBlock(byte[] in, int length, byte[] out);
	public int decryptBlock(KeyHolder keyHolder, byte[] input, int inputOffset, byte[] output, int outputOffset, int reserved) throws CryptoProviderException;
	public int processBytesWithOffset(byte[] data, int length) throws CryptoProviderException;
	public int initKey(int keyLength, KeyHolder keyHolder) throws CryptoProviderException;
	public int expandKey(KeyHolder keyHolder, BlockModes blockModes, byte[] key, int keyLength, byte[] reserved, int reservedLength) throws CryptoProviderException;
	public int encryptBlock(KeyHolder keyHolder, byte[] input, int inputOffset, byte[] output, int outputOffset, int reserved) throws CryptoProviderException;
}
