package unnamed;

/**
 * Holds the major, minor and patch parts of a version.
 */
public final class VersionInfo {
  /**
   * Returns the class logger.
   */
  private static final Logger LOG = LoggerFactory.getInstance();

  /**
   * Class can only be constructed by friends.
   */
  protected VersionInfo() {
    // Zero is what parts missing from a version name keep, so "5" reads as 5.0.0.
    major = 0;
    minor = 0;
    patch = 0;
  }

  /**
   * The major part.
   */
  public int major;
  /**
   * The minor part.
   */
  public int minor;
  /**
   * The patch level.
   */
  public int patch;
}
