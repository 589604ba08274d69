/*
 * Static helpers for packed spec ints, big-endian word packing, byte-array addition and choosing a
 * cipher. Each spec constant keeps a count in its high 16 bits and a type in its low 16 bits;
 * highHalf and lowHalf split these apart, and the type picks the engine in createByType.
 */
package unnamed;

public final class BitUtils {
  static {
    // Loading this class also creates the shared logger if it does not exist yet.
    LoggerFactory.getInstance();
  }

  // Packed as (high << 16) | type; lowHalf gives the type taken by createByType
  public static final int SPEC_1_2 = (1 << 16) | 2;
  public static final int SPEC_2_2 = (2 << 16) | 2;
  public static final int SPEC_4_3 = (4 << 16) | 3;
  public static final int SPEC_8_3 = (8 << 16) | 3;
  public static final int SPEC_24_3 = (24 << 16) | 3;
  public static final int SPEC_40_3 = (40 << 16) | 3;
  public static final int SPEC_136_3 = (136 << 16) | 3;

  protected static final byte PADDING[] = {-128, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

  public static final int lowHalf(int word) {
    // For SPEC_4_3, (4 << 16) | 3 = 262147, so this gives 3 and highHalf gives 4.
    return 65535 & word;
  }

  public static final int highHalf(int word) {
    return word >> 16;
  }

  protected static int rotateLeft(int word, int distance) {
    return Integer.rotateLeft(word, distance);
  }

  protected static int rotateRight(int word, int distance) {
    return Integer.rotateRight(word, distance);
  }

  // Packs one 64-byte block into big-endian words; count is not used
  protected static void readWords(byte data[], int offset, int count, int buffer[], int bufferOffset) {
    int i = 0;
    int j = bufferOffset;

    for(; i != 64; i += 4) {
      // The first byte needs no 0xff mask because shifting it left by 24 drops its sign extension;
      // bytes 01 02 03 04 give 0x01020304.
      buffer[j] = (((data[i + offset] << 24 | (data[(offset + i) + 1] & 0xff) << 16) | (data[(offset + i) + 2] & 0xff) << 8) | data[offset + i + 3] & 0xff);
      j++;
    }
  }

  protected static void writeWords(int buffer[], int bufferOffset, int count, byte data[], int dataOffset) {
    int i = 0;
    int j = bufferOffset;

    // count is in bytes and must be a multiple of 4, because the loop stops only when i equals it
    // exactly.
    for(int k = count; i != k; i += 4) {
      data[(dataOffset + i) + 3] = (byte)buffer[j];
      data[(dataOffset + i) + 2] = (byte)(buffer[j] >> 8);
      data[(dataOffset + i) + 1] = (byte)(buffer[j] >> 16);
      data[(dataOffset + i) + 0] = (byte)(buffer[j] >> 24);
      j++;
    }
  }

  // Adds delta into data in place, both read as little-endian numbers
  public static void addWithCarry(byte data[], byte delta[]) throws InvalidArgumentException {
    int i = delta.length;
    int j = data.length;
    int k = 0;

    if(i > j) {
      throw new InvalidArgumentException();
    }

    for(int l = 0; l != i; l++) {
      // k carries any overflow into the next byte, and a carry past the top byte is dropped; data
      // {0xFF, 0x00} plus delta {0x01} becomes {0x00, 0x01}.
      k = ((k + (delta[l] & 0xff)) + (data[l] & 0xff));
      data[l] = (byte)k;
      k >>= 8;
    }

    for(; i != j; i++) {
      k += data[i] & 0xff;
      data[i] = (byte)k;
      k >>= 8;
    }
  }

  public static final int maskLow16(int word) {
    return 0xffff & word;
  }

  public static Cipher createByType(int keySize) {
    Cipher stream;
    switch(keySize) {
      case 2:
        stream = new CipherEngine();
        break;
      case 3:
        stream = new AesEngine();
        break;
      // Any other type yields null, including a whole spec passed without lowHalf.
      default:
        stream = null;
    }
    return stream;
  }
}
