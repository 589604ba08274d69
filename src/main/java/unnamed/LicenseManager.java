package unnamed;

import android.content.pm.PackageInfo;

import java.io.File;

/**
 * Static class LicenseManager allows obtaining information about the product
 * context. Especially, it enables getting whether a serial is expired.
 */
public final class LicenseManager {
  /**
   * Returns the class logger.
   */
  private static final Logger LOG = LoggerFactory.getInstance();

  /**
   * Gets the edition from the package string.
   * @param _md the metadata retrieved from the package
   * @throws InvalidFormatException raised if the result is not a well known
   *         edition
   */
  public static Edition getEdition(final PackageInfo _md) {
    // UNKNOWN is only a starting value; every path that sets neither TRIAL nor OFFICIAL throws, so
    // UNKNOWN is never returned.
    Edition result = Edition.UNKNOWN;
    try {
      String token = _md.packageName;
      // try to split into four tokens
      String[] arr = token.split("\\.");
      // Only the first four segments are checked, so names with more segments are accepted.
      // String.split never returns null.
      if((arr != null) && (arr.length >= 4)) {
        String product = arr[0];
        String author = arr[1];
        String brand = arr[2];
        String version = arr[3];
        // Each of the first three segments must match exactly, including case.
        if(product.equals("com") == false) {
          throw new InvalidFormatException();
        }
        if(author.equals("primx") == false) {
          throw new InvalidFormatException();
        }
        if(brand.equals("wabiz") == false) {
          throw new InvalidFormatException();
        }
        // The fourth segment alone picks the edition; PREVIEW is never produced here.
        if(version.equals("trial")) {
          result = Edition.TRIAL;
        }
        else if(version.equals("official")) {
          result = Edition.OFFICIAL;
        }
        else {
          throw new InvalidFormatException();
        }
      }
      else {
        throw new InvalidFormatException();
      }
    }
    catch(Exception _e) {
      // Rethrows InvalidFormatException unchanged even though the method does not declare it. A
      // null argument or package name surfaces as NullPointerException.
      throw LicenseManager.<RuntimeException>sneakyThrow(_e);
    }
    return result;
  }
  /**
   * Gets the product information: URL and copyright.
   * @return product information
   */
  public static ProductInfo getProductInfo() {
    ProductInfo info = new ProductInfo();
    try {
      // fill in with some info
      info.url = new String("http://www.vendor.example");
      info.copyright = new String("Copyright Example Vendor");
    }
    catch(Exception _e) {
      throw _e;
    }
    return info;
  }
  /**
   * Gets the product version from the package string.
   * @return the VersionInfo read from the current version name
   * @throws InvalidFormatException raised if the result is not a version
   */
  public static VersionInfo getVersion(final PackageInfo _md)
    throws InvalidFormatException {
    VersionInfo result = null;
    try {
      // create
      result = new VersionInfo();
      // init
      result.major = 0;
      result.minor = 0;
      result.patch = 0;
      // split
      String version = _md.versionName;
      // split drops trailing empty parts: "2.1." gives two parts, "." gives none and throws
      // InvalidFormatException. An empty name gives one empty part, and parseInt then throws
      // NumberFormatException.
      String[] arr = version.split("\\.");
      if((arr != null) && (arr.length != 0)) {
        result.major = Integer.parseInt(arr[0]);
        // Absent parts keep 0, so "4" reads as 4.0.0.
        if(arr.length > 1) result.minor = Integer.parseInt(arr[1]);
        if(arr.length > 2) result.patch = Integer.parseInt(arr[2]);
      }
      else {
        throw new InvalidFormatException();
      }
    }
    catch(Exception _e) {
      throw _e;
    }
    return result;
  }
  /**
   * Gets whether the demo version has expired.
   * @return true if it is in expired state
   */
  public static boolean isDemoExpired() {
    // the demo never expires
    boolean expired = false;
    return expired;
  }
  /**
   * Hands the serial content to the serial store while the serial has not
   * been loaded yet.
   * @param _pack the serial content.
   */
  public static void saveSerial(final byte[] _pack) {
    try {
      // check if there is something pending
      if(m_pending) {
        // save in store
        getSerialStore().parseHeader(_pack);
      }
    }
    catch(Exception _e) {
      throw _e;
    }
  }
  /**
   * Loads and returns the serial file from the application.
   * When the file does not exist yet, a new buffer is taken from the serial
   * store and saved to the file.
   * @param _path the serial file path
   * @return the stored serial file content if present, a new one otherwise.
   */
  public static byte[] loadSerial(final String _path) {
    byte[] pack = null;
    try {
      // serial file
      final String serial = PathUtils.join(_path, "Serial.xml");
      File file = new File(serial);
      if(file.exists() == false) {
        // return an initialized IV for new serial
        pack = getSerialStore().getIv();
        // create a file filled with IV
        try {
          // create version node
          XmlNode nver = new JdomXmlNode("version");
          // Version 1 is the highest version readSerial accepts.
          nver.setInt(1);
          // create buffer node
          XmlNode nbuf = new JdomXmlNode("buffer");
          nbuf.setBytes(pack);
          // create root node
          XmlNode nroot = new JdomXmlNode("rootSerial");
          nroot.addChild(nver);
          nroot.addChild(nbuf);
          // save to file
          XmlStore xdoc = new XmlStore(nroot);
          xdoc.save(serial);
        }
        catch(Exception _e) {
          throw _e;
        }
        // flag as created
        m_pending = false;
      }
      else {
        // read pack
        pack = readSerial(serial);
        // flag as created
        m_pending = false;
      }
    }
    catch(Exception _e) {
      throw _e;
    }
    return pack;
  }
  /**
   * Reads an XML-based serial file packet content.
   * @param _path the serial file path
   * @return the read serial file packet content
   */
  private static byte[] readSerial(final String _path) {
    byte[] result = null;
    try {
      // read serial file
      XmlDocument xdoc = new XmlStore();
      xdoc.load(_path);
      XmlNode nroot = xdoc.getRoot();
      // compareTo is case sensitive, so the root name must match exactly.
      if(nroot.getName().compareTo("rootSerial") != 0) {
        throw new InvalidFormatException();
      }
      int version = nroot.getChild("version").getInt();
      // Only versions above 1 are rejected; 0 and negative values are read.
      if(version > 1) {
        throw new VersionMismatchException();
      }
      // read the buffer
      result = nroot.getChild("buffer").getBytes();
    }
    catch(Exception _e) {
      throw LicenseManager.<RuntimeException>sneakyThrow(_e);
    }
    return result;
  }
  /**
   * Returns the serial security instance for reading and saving.
   * @return the security manager
   */
  private static Codec getSerialStore() {
    Codec codec = null;
    try {
      // if session not created yet...
      if(m_session == null) {
        // construct session and empty serial store
        m_session = new KeyedCipherSession();
        m_edition = new EmptySerialStore();
        m_session.setKeySource(m_edition);
      }
      codec = m_session;
    }
    catch(Exception _e) {
      // Resetting lets the next call build the session again rather than keep a partly configured
      // one.
      m_session = null;
      throw _e;
    }
    return codec;
  }
  /**
   * Rethrows the given throwable without requiring it to be declared.
   * @param _t the throwable to rethrow
   * @return never returns
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable _t)
    throws T {
    // The cast is unchecked and erased, so the original throwable propagates as is, checked or
    // not.
    throw (T) _t;
  }

  /**
   * Tells whether the serial has not been loaded yet. Cleared by the
   * loadSerial function.
   */
  private static boolean m_pending = true;
  /**
   * Stores for the serial security instance.
   */
  private static Codec m_session = null;
  /**
   * Stores for the empty serial store.
   */
  private static EmptySerialStore m_edition = null;
}
