/*
 * Sensor buffer preset with a kind, a name, scale 0.5 and an empty sample Vector.
 */
package unnamed;

import java.util.Vector;

final class SensorValueSource extends SensorBuffer {
  SensorValueSource(int i, String s, float f) {
    kind = i;
    name = s;
    scale = 0.5F;
    samples = new Vector();
  }
}
