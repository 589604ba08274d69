/*
 * Holds two int counters, five int offsets and one 64-byte block, all zero-filled when created.
 */
package unnamed;

final class CipherState
{
	int[] counters;
	int[] offsets;
	byte[] block;

	CipherState() {
		counters = new int[2];
		offsets  = new int[5];
		block    = new byte[64];
	}
}
