/*
 * Pairs a Handle built from a sequence number with its own copy of a byte buffer, so later writes
 * to the caller's array do not reach it.
 */
package unnamed;

public final class Packet {
    public Handle handle = null;
    public byte[] data = null;

    Packet( int seq, byte[] buffer ) {
        handle = new Handle( seq );
        data = new byte[ buffer.length ];
        System.arraycopy( buffer, 0, data, 0, buffer.length );
    };
}
