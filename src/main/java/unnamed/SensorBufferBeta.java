package unnamed;

import java.util.Vector;

final class SensorBufferBeta extends SensorBuffer {
  /**
   * Same setup as SensorBufferAlpha: an empty Vector and scale 0.5.
   */
  SensorBufferBeta(int i, String s, float f) {
    kind = i;
    name = s;
    scale = 0.5F;
    samples = new Vector();
  }
}
