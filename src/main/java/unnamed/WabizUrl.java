package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The encrypted message as text: "WBZ" followed by the header fields and entries in base64, so
 * it can be sent by SMS or mail. The statics give the mechanisms a header's flags select.
 */
public final class WabizUrl {
    private static final String PREFIX = "WBZ";

    public int hashAlgorithm;
    public int keyAlgorithm;
    public int encoding;
    public int flags;
    public byte[] salt;
    public byte[] passwordSalt;
    public byte[] encryptedData;
    public ObjectList entries = new VectorList();

    // Derivation of the password digest and master key
    public static int toTypeCode(int flags) {
        return BitUtils.SPEC_2_2;
    }

    // Algorithm (entry position) of the data key
    public static int getMaxLength(int flags) {
        return 0x20000000 | 3;
    }

    // Length of the data key
    public static int getBlockSize(int flags) {
        return 16;
    }

    // Wrapping of the data key under the master key
    public static int toFlagCode(int flags) {
        return BitUtils.SPEC_8_3;
    }

    // Encryption of the text: flags 1 (under 16 bytes) uses the tail mode, otherwise ciphertext
    // stealing; neither makes the text longer.
    public static int toKeyType(int flags) {
        return flags == 1 ? BitUtils.SPEC_40_3 : BitUtils.SPEC_136_3;
    }

    public String encode() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(hashAlgorithm);
        out.writeByte(keyAlgorithm);
        out.writeByte(encoding);
        out.writeByte(flags);
        writeBytes(out, salt);
        writeBytes(out, passwordSalt);
        writeBytes(out, encryptedData);
        out.writeByte(entries.size());
        for (int i = 0; i < entries.size(); i++) {
            DocumentHeader entry = (DocumentHeader) entries.get(i);
            out.writeByte(entry.flags);
            out.writeUTF(entry.name);
            writeBytes(out, entry.salt);
            writeBytes(out, entry.digest);
            writeBytes(out, entry.payload);
        }
        return PREFIX + ByteUtils.encode(bytes.toByteArray());
    }

    // Text that is not a message throws InvalidFormatException
    public void decode(String text) throws InvalidFormatException {
        if (text == null || !text.startsWith(PREFIX)) {
            throw new InvalidFormatException();
        }
        byte[] data = ByteUtils.decode(text.substring(PREFIX.length()));
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        try {
            hashAlgorithm = in.readUnsignedByte();
            keyAlgorithm = in.readUnsignedByte();
            encoding = in.readUnsignedByte();
            flags = in.readUnsignedByte();
            salt = readBytes(in);
            passwordSalt = readBytes(in);
            encryptedData = readBytes(in);
            entries = new VectorList();
            for (int count = in.readUnsignedByte(); count > 0; count--) {
                DocumentHeader entry = new DocumentHeader();
                entry.flags = in.readUnsignedByte();
                entry.name = in.readUTF();
                entry.salt = readBytes(in);
                entry.digest = readBytes(in);
                entry.payload = readBytes(in);
                entries.add(entry);
            }
            if (in.available() != 0) {
                throw new InvalidFormatException();
            }
        } catch (IOException e) {
            throw new InvalidFormatException();
        }
    }

    // Length first; -1 stands for null
    private static void writeBytes(DataOutputStream out, byte[] data) throws IOException {
        out.writeInt(data == null ? -1 : data.length);
        if (data != null) {
            out.write(data);
        }
    }

    private static byte[] readBytes(DataInputStream in) throws IOException {
        int length = in.readInt();
        if (length == -1) {
            return null;
        }
        if (length < 0 || length > in.available()) {
            throw new IOException();
        }
        byte[] data = new byte[length];
        in.readFully(data);
        return data;
    }
}
