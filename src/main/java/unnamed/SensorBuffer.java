package unnamed;

import java.util.HashMap;

class SensorBuffer extends SampleSource {
	int kind;

	SensorBuffer() {
	}

	@Override
	final byte[] readSamples() {
		try {
			int i = samples.size() - order;

			if(i != 0 && i >= 16) {
				if(i > 32)
					i = 32;

				byte chunk[] = new byte[i];

				for(int j = 0; j < i; j++)
					chunk[j] = ((Byte) samples.elementAt(j + order)).byteValue();

				// order advances by the chunk length, so the next read starts after this chunk.
				// Example: with order 0 and 20 buffered, the chunk is 0..19 and order becomes 20.
				order = order + i;

				try {
					// Min-entropy over everything buffered so far
					EntropyCalculator calc = new EntropyCalculator();
					// Entropy is taken over every buffered sample, not just this chunk. scale only
					// ever goes down.
					Byte[] tempArr = (Byte[]) samples.toArray(new Byte[samples.size()]);
					calc.total = tempArr.length;
					calc.counts = new HashMap();

					for(Byte value : tempArr) {
						byte key = value;

						if(calc.counts.containsKey(key)) {
							int count = (Integer) calc.counts.get(key);
							calc.counts.put(key, count + 1);
						} else {
							calc.counts.put(key, 1);
						}
					}

					calc.computeEntropy();
					double result = calc.entropy;

					if(result < scale) {
						scale = (float) result;
					}
				} catch(Exception e) {
					throw e;
				}

				return chunk;
			}

			return null;
		} catch(Exception e) {
			throw e;
		}
	}

	@Override
	final void reset() {
		order = 0;

		if(samples != null) {
			samples.removeAllElements();
			samples = null;
		}
	}
}
