package unnamed;

/**
 * Enumeration Edition contains the known editions that can be delivered.
 */
public final class Edition {
  /**
   * Returns the class logger.
   */
  private static final Logger LOG = LoggerFactory.getInstance();

  /**
   * Private ctor.
   */
  private Edition(final int _value) {
    // Instances exist only as the four constants below, so values run from 0 to 3.
    m_value = _value;
  }
  /**
   * Compares with another edition. A null argument compares as equal.
   * @param _other the object to compare with
   * @return true if the other is the same as this.
   */
  @Override
  public final boolean equals(final Object _other) {
    boolean same = false;
    if(_other == null) same = true;
    else if(this == _other) same = true;
    else {
      if((_other instanceof Edition) == false) same = false;
      else {
        Edition other = (Edition) _other;
        // Equality depends only on m_value, so two instances holding the same value are equal.
        same = (m_value == other.m_value);
      }
    }
    return same;
  }
  /**
   * Returns a string representation of the enum value.
   * @return an enum string representation
   */
  @Override
  public final String toString() {
    String name = null;
    // Values outside 0 to 3 print as the number followed by a marker, e.g. 7 gives "7 [!!!]".
    switch(m_value) {
    case 0:  name = "eWBZENVPT_Unknown"; break;
    case 1:  name = "eWBZENVPT_WabizPreversion"; break;
    case 2:  name = "eWBZENVPT_WabizOfficial"; break;
    case 3:  name = "eWBZENVPT_WabizTrial"; break;
    default: name = String.format("%d [!!!]", m_value); break;
    }
    return name;
  }

  /**
   * The edition value.
   */
  private int m_value;

  /**
   * The unknown edition.
   */
  public final static Edition UNKNOWN = new Edition(0);
  /**
   * The preversion edition.
   */
  public final static Edition PREVIEW = new Edition(1);
  /**
   * The official edition.
   */
  public final static Edition OFFICIAL = new Edition(2);
  /**
   * The trial edition.
   */
  public final static Edition TRIAL = new Edition(3);
}
