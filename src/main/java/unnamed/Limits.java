/*
 * Holds the default check, derive and wrap mechanism types and a version, each copied from a
 * BitUtils constant.
 */
package unnamed;

public final class Limits {
    public static final int defaultCheckMechType = BitUtils.SPEC_1_2;
    public static final int defaultDeriveMechType = BitUtils.SPEC_2_2;

    public static final int defaultWrapMechType = BitUtils.SPEC_8_3;
    public static final int version = BitUtils.SPEC_24_3;
}
