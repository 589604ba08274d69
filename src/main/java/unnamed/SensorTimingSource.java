package unnamed;

import java.util.Vector;

final class SensorTimingSource extends SensorBuffer {
  /**
   * Same setup as SensorValueSource: an empty Vector and scale 0.5.
   */
  SensorTimingSource(int i, String s, float f) {
    kind = i;
    name = s;
    scale = 0.5F;
    samples = new Vector();
  }
}
