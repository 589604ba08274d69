/*
 * Updates two 20-byte blocks from a master secret in two CipherEngine passes. The first pass feeds
 * labels, the first cachedCount bytes of the secret and both current blocks, and finishes into
 * macBlock. The second pass feeds the new macBlock and finishes into keyBlock; offset is then set
 * to 20.
 */
package unnamed;

import lombok.SneakyThrows;

public final class KeyBlockFiller {

	public byte[] keyBlock = new byte[20];
	public byte[] macBlock =  new byte[20];
	public int offset = 0;

	@SneakyThrows
	public final void fill(byte[] masterSecret, int cachedCount)
	{
	      CipherEngine sha = new CipherEngine();

	      // A non-zero status throws MissingDataException, which SneakyThrows lets out without a
	      // throws clause.
	      if (sha.getStatus() != 0) {
	    	  throw new MissingDataException();
	      }
	      sha.feed("ONE".getBytes(), 3);
	      sha.feed(masterSecret, cachedCount);
	      sha.feed("TWO".getBytes(), 3);
	      sha.feed(keyBlock, 20);
	      sha.feed(macBlock, 20);
	      sha.feed("THREE".getBytes(), 5);
	      sha.finish(macBlock);

	      if (sha.getStatus() != 0) {
	    	  throw new MissingDataException();
	      }
	      sha.feed("FOUR".getBytes(), 4);
	      sha.feed(keyBlock, 20);
	      sha.feed(macBlock, 20);
	      sha.feed("FIVE".getBytes(), 4);
	      sha.finish(keyBlock);
	      offset = 20;
	}

}
