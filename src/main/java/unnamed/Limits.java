package unnamed;

/**
 * Public aliases of the BitUtils codes, set when Limits initialises.
 */
public final class Limits {
    public static final int firstCode = BitUtils.FIRST_CODE;
    public static final int secondCode = BitUtils.SECOND_CODE;

    public static final int thirdCode  = BitUtils.THIRD_CODE;
    public static final int fourthCode = BitUtils.FOURTH_CODE;
    public static final int fifthCode = BitUtils.FIFTH_CODE;
    public static final int sixthCode = BitUtils.SIXTH_CODE;
}
