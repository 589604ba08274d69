package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

final class EntropyCalculator {
  HashMap counts;
  long total = 0L;
  double entropy;

  // Min-entropy in bits: -log2 of the share of the most frequent value
  public final void computeEntropy() {
    long val = 0L;

    for(Map.Entry entry : (Set<Map.Entry>) counts.entrySet()) {
      long count = ((Integer) entry.getValue()).intValue();
      val = val >= count ? val : count;
    }

    // Example: with 32 samples and the top value seen 8 times, -log2(8/32) gives 2 bits. total
    // must be nonzero.
    entropy = -(Math.log((double)val / (double)total) / Math.log(2D));
  }
}
