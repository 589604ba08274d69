package unnamed;

/**
 * AES tables for AesEngine: the S-box and its inverse, the round constants and the four
 * encryption and decryption tables, as little-endian words (byte 0 is the first row).
 */
final class AesTables {
    static final byte[] sBox = new byte[256];
    static final byte[] inverseSBox = new byte[256];
    static final int[] encTable0 = new int[256], encTable1 = new int[256], encTable2 = new int[256], encTable3 = new int[256];
    static final int[] decTable0 = new int[256], decTable1 = new int[256], decTable2 = new int[256], decTable3 = new int[256];
    static final int[] roundConstants = {0x01, 0x02, 0x04, 0x08, 0x10, 0x20, 0x40, 0x80, 0x1b, 0x36};

    // Multiplication in GF(2^8) modulo x^8 + x^4 + x^3 + x + 1
    private static int mul(int a, int b) {
        int r = 0;
        for (; b != 0; b >>= 1) {
            if ((b & 1) != 0) r ^= a;
            a = (a << 1) ^ ((a & 0x80) != 0 ? 0x11b : 0);
        }
        return r;
    }

    static {
        for (int x = 0; x < 256; x++) {
            // The S-box is the multiplicative inverse followed by the affine transformation.
            int inv = 0;
            for (int y = 1; y < 256 && x != 0; y++) {
                if (mul(x, y) == 1) { inv = y; break; }
            }
            int s = inv ^ Integer.rotateLeft(inv, 1) ^ Integer.rotateLeft(inv, 2) ^ Integer.rotateLeft(inv, 3) ^ Integer.rotateLeft(inv, 4);
            s = ((s ^ (s >> 8)) & 0xff) ^ 0x63;
            sBox[x] = (byte) s;
            inverseSBox[s] = (byte) x;
        }
        for (int x = 0; x < 256; x++) {
            int s = sBox[x] & 0xff;
            int si = inverseSBox[x] & 0xff;
            int e = mul(s, 2) | s << 8 | s << 16 | mul(s, 3) << 24;
            int d = mul(si, 14) | mul(si, 9) << 8 | mul(si, 13) << 16 | mul(si, 11) << 24;
            encTable0[x] = e;
            encTable1[x] = Integer.rotateLeft(e, 8);
            encTable2[x] = Integer.rotateLeft(e, 16);
            encTable3[x] = Integer.rotateLeft(e, 24);
            decTable0[x] = d;
            decTable1[x] = Integer.rotateLeft(d, 8);
            decTable2[x] = Integer.rotateLeft(d, 16);
            decTable3[x] = Integer.rotateLeft(d, 24);
        }
    }
}
