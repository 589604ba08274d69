package unnamed;

import android.util.Base64;

/**
 * Byte helpers: little-endian int packing for the ciphers, the ASCII (base64) text form of the
 * byte values in the XML files, and small conversions.
 */
public final class ByteUtils {

    // Packs len bytes from src[off] into little-endian words from dst[ioff]
    public static void bytesToInts(byte[] src, int off, int len, int[] dst, int ioff) {
        for (int i = 0; i < len; i += 4) {
            dst[ioff + i / 4] = (src[off + i] & 0xff) | (src[off + i + 1] & 0xff) << 8
                    | (src[off + i + 2] & 0xff) << 16 | (src[off + i + 3] & 0xff) << 24;
        }
    }

    // Writes len bytes of little-endian words from src[ioff] into dst[off]
    public static void intsToBytes(int[] src, int ioff, int len, byte[] dst, int off) {
        for (int i = 0; i < len; i++) {
            dst[off + i] = (byte) (src[ioff + i / 4] >> (8 * (i % 4)));
        }
    }

    public static void copyTo(byte[] src, byte[] dst, int len) {
        System.arraycopy(src, 0, dst, 0, len);
    }

    // A null array gives an empty text
    public static String encode(byte[] data) {
        return data == null ? "" : Base64.encodeToString(data, Base64.NO_WRAP);
    }

    // A null or empty text gives an empty array
    public static byte[] decode(String text) throws InvalidFormatException {
        try {
            return Base64.decode(text == null ? "" : text.trim(), Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            throw new InvalidFormatException();
        }
    }

    // Reads the big-endian two's complement bytes from off to the end, as BigInteger.toByteArray writes them
    public static int readInt(byte[] data, int off) {
        int result = data.length > off ? data[off] : 0;
        for (int i = off + 1; i < data.length; i++) {
            result = result << 8 | (data[i] & 0xff);
        }
        return result;
    }

    public static void reverse(byte[] data) {
        for (int i = 0, j = data.length - 1; i < j; i++, j--) {
            byte b = data[i];
            data[i] = data[j];
            data[j] = b;
        }
    }

    public static byte[] toBytes(long value) {
        byte[] result = new byte[8];
        for (int i = 0; i < 8; i++) {
            result[i] = (byte) (value >> (8 * i));
        }
        return result;
    }

    public static byte[] toBytes(float value) {
        byte[] result = new byte[4];
        intsToBytes(new int[] {Float.floatToIntBits(value)}, 0, 4, result, 0);
        return result;
    }
}
