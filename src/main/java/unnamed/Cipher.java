package unnamed;

/**
 * Contract for a cipher that takes its key through a KeyHolder. Every method returns an int.
 * processBlock declares no checked exception; the other data-processing methods, reset and finish
 * report failure with CryptoProviderException.
 */
public interface Cipher {
	public int getKeyLength();
	public int getBlockSize();	
	public void setKey(KeyHolder key);	
	public int processBytes(byte[] data) throws CryptoProviderException;
	public int checkKeyLength(int data) throws CryptoProviderException;
	public int reset() throws CryptoProviderException;
	public int finish() throws CryptoProviderException;
	
	public int processBlock(byte[] in, int inOffset, byte[] out);
	public int processWithKeyOffsets(KeyHolder roundKey, byte[] input, int inputOffset, byte[] output, int outputOffset, int rounds) throws CryptoProviderException;
	public int processBytesWithOffset(byte[] data, int dataOffset) throws CryptoProviderException;
	public int processIntWithKey(int data, KeyHolder roundKey) throws CryptoProviderException;
	public int processWithKeyAndIv(KeyHolder firstRoundKey, BlockModes cipherBlockMode, byte[] output, int blockSize, byte[] input, int clearTextPointer) throws CryptoProviderException;
	public int processWithKey(KeyHolder firstRoundKey, byte[] output, int cipherTextPointer, byte[] input, int clearTextOffset, int blockSize) throws CryptoProviderException;
}
