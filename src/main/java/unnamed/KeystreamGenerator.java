package unnamed;

final class KeystreamGenerator {
    private static final Logger LOG = LoggerFactory.getInstance();

    // Copies bytes out of the 20-byte key block, refilling it with a new digest whenever it is used up.
    public static byte[] generateKeystream(int oConnNActual, int prekeyPoolBytes, KeyBlockFiller filler) {
        try {
            // Only the length is checked here; the pool is not otherwise read.
            if (prekeyPoolBytes < 32) { throw new MissingDataException(); }
            CipherEngine mdl = new CipherEngine();
            int yBytesRemain = filler.offset;
            int iKeyBlock = 20;
            byte[] result = new byte[oConnNActual];
            int oConn = 0;
            // Worked example: offset 5 and a request for 12. It copies 5 bytes from index 15,
            // refills the block, copies 7 from index 0, and leaves offset 13.
            while (oConn != oConnNActual) {
                // filler.offset counts the unread bytes at the end of the 20-byte block, so 0
                // means the block is used up.
                if (yBytesRemain == 0) {
                    // A refill requires the engine to hold no pending input.
                    if (mdl.pending() != 0) throw new MissingDataException();
                    byte[] b = "SIX".getBytes();
                    // The lengths 3 and 5 match the byte counts of these ASCII literals.
                    mdl.feed(b, 3) ;
                    mdl.feed(filler.keyBlock, 20);
                    mdl.feed(filler.macBlock, 20);
                    mdl.feed("SEVEN".getBytes(), 5);
                    // The digest result replaces the key block
                    mdl.finish(filler.keyBlock);
                    yBytesRemain = iKeyBlock;
                }

                // A request of 0 skips the loop, so no digest is run.
                int nBytesReq = oConnNActual - oConn;
                int thisCopy = Math.min( nBytesReq, yBytesRemain );

                int iKeyBlockOffset = iKeyBlock - yBytesRemain;
                System.arraycopy(filler.keyBlock, iKeyBlockOffset, result, oConn, thisCopy);
                oConn += thisCopy;
                yBytesRemain -= thisCopy;
            }
            // The whole key block is kept: the unread tail serves the next call, and the next refill
            // digests the block.
            filler.offset = yBytesRemain;
            return result;
        }
        catch (Throwable thrown) { throw KeystreamGenerator.<RuntimeException>rethrowUnchecked(thrown); }
    }

    // Lets checked exceptions pass through without being declared
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
