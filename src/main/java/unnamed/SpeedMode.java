/*
 * Speeds for SensorRecorder.collect plus an unknown value it rejects; copyValues returns them in
 * declaration order.
 */
package unnamed;

public enum SpeedMode {
  ePXNI_Unknown,
  ePXNI_Slow,
  ePXNI_Normal,
  ePXNI_Fast,
  ePXNI_VeryFast;

  public static SpeedMode[] copyValues() {
    return values().clone();
  }
}
