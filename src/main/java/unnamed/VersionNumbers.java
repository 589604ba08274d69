package unnamed;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;

/**
 * The VersionNumbers interface contains the informations required to
 * handle a component version.
 */
public interface VersionNumbers {
  /**
   * Gets the major number.
   * @return the major number.
   */
  int getMajor();
  /**
   * Gets the minor number.
   * @return the minor number.
   */
  int getMinor();
  /**
   * Gets the patch number.
   * @return the patch number.
   */
  int getPatch();
  /**
   * Gets the build number.
   * @return the build number.
   */
  int getBuild();
  /**
   * Gets the revision number.
   * @return the revision number.
   */
  int getRevision();
  /**
   * Gets the stage number.
   * @return the stage number.
   */
  int getStage();

  /**
   * Sets the level.
   * @param _stage the level.
   */
  void setLevel(final int _stage)
    throws UnsupportedEncodingException, ParseException, AccessException,
           ChannelException, UnsupportedAlgorithmException, CipherFailureException,
           KeyHandleInvalidException, CryptoProviderException,
           ChannelNotFoundException, NoUserAccessException,
           CryptoIvLenInvalidException, InvalidArgumentException,
           InvalidFormatException, VersionMismatchException;
  /**
   * Resets the numbers.
   */
  void reset2()
    throws UnsupportedEncodingException, AccessException, ChannelException,
           UnsupportedAlgorithmException, CipherFailureException, KeyHandleInvalidException,
           CryptoProviderException, NoUserAccessException,
           CryptoIvLenInvalidException, InvalidArgumentException,
           InvalidFormatException;
}
