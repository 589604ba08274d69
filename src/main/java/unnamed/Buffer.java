/*
 * Mutable byte array holder whose data starts null and whose offset and length start at zero.
 */
package unnamed;

public final class Buffer {
    public byte[] data = null;
    public int offset = 0;
    public int length = 0;
}
