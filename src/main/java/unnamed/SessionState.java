/*
 * Package-private group of session fields: a cipher, a handle, an algorithm int, a buffer with its
 * length, a key holder, and a long reference count starting at zero.
 */
package unnamed;

final class SessionState {
    private static final Logger LOG = LoggerFactory.getInstance();

    protected Cipher cipher;
    protected Handle handle = null;

    protected int algorithm = 0;
    protected byte[] buffer = null;
    protected int length = 0;
    protected KeyHolder state = null;

    long refCount = 0L;

    protected SessionState() {
    }
}
