package unnamed;

import java.util.Vector;

final class SensorBufferAlpha extends SensorBuffer {
  /**
   * Starts with an empty Vector, and scale starts at 0.5.
   */
  SensorBufferAlpha(int i, String s, float f) {
    kind = i;
    name = s;
    scale = 0.5F;
    samples = new Vector();
  }
}
