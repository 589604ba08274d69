package unnamed;

/**
 * Holds the product URL and copyright notice.
 */
public final class ProductInfo {
  /**
   * Returns the class logger.
   */
  private static final Logger LOG = LoggerFactory.getInstance();

  /**
   * Class can only be constructed by friends.
   */
  protected ProductInfo() {
    // Both fields stay null until getProductInfo fills them. The class is final, so only package
    // code can construct it.
    url = null;
    copyright = null;
  }

  /**
   * The product URL.
   */
  public String url;
  /**
   * The copyright notice.
   */
  public String copyright;
}
