/*
 * Supplies a byte array through getBytes; Codec.setKeySource accepts one.
 */
package unnamed;

public interface KeySource {
    public byte[] getBytes();
}
