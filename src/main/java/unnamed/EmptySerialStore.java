package unnamed;

/**
 * Key source that always provides an empty key.
 */
final class EmptySerialStore implements KeySource {
  /**
   * Returns the class logger.
   */
  private static final Logger LOG = LoggerFactory.getInstance();

  /**
   * The default ctor.
   */
  public EmptySerialStore() {
  }
  /**
   * Generates clear buffer for crypto functions.
   * @return an empty buffer.
   */
  @Override
  public final byte[] getBytes() {
    // return an empty array
    byte[] bytes = new byte[0];
    // Every call returns a new zero-length array, so callers never share one instance.
    return bytes;
  }
}
