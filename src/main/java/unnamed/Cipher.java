package unnamed;

/**
 * Contract for a cipher that takes its key through a KeyHolder. Every method returns an int.
 * processBlock declares no checked exception; the other data-processing methods, reset and finish
 * report failure with QueryException.
 */
public interface Cipher {
	public int getKeyLength();
	public int getBlockSize();	
	public void setKey(KeyHolder key);	
	public int processBytes(byte[] data) throws QueryException;
	public int processInt(int data) throws QueryException;
	public int reset() throws QueryException;
	public int finish() throws QueryException;
	
	public int processBlock(byte[] in, int inOffset, byte[] out);
	public int processWithKeyOffsets(KeyHolder roundKey, byte[] input, int inputOffset, byte[] output, int outputOffset, int rounds) throws QueryException;
	public int processBytesWithOffset(byte[] data, int dataOffset) throws QueryException;
	public int processIntWithKey(int data, KeyHolder roundKey) throws QueryException;
	public int processWithKeyAndIv(KeyHolder firstRoundKey, BlockModes cipherBlockMode, byte[] output, int blockSize, byte[] input, int clearTextPointer) throws QueryException;
	public int processWithKey(KeyHolder firstRoundKey, byte[] output, int cipherTextPointer, byte[] input, int clearTextOffset, int blockSize) throws QueryException;
}
