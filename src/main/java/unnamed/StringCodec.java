/*
 * Converts between strings and bytes in US-ASCII, UTF-8 and UTF-16LE. The ASCII and UTF-16 methods
 * declare UnsupportedEncodingException, while the UTF-8 methods pass any failure on unchecked
 * through rethrow.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public final class StringCodec {
	static {
		LoggerFactory.getInstance();
	}

	public static String decodeAscii(byte[] data) throws UnsupportedEncodingException {
		final String cs = "US-ASCII";
		return new String(data, cs);
	}

	public static byte[] encodeAscii(String text) throws UnsupportedEncodingException {
		final String cs = "US-ASCII";
		return text.getBytes(cs);
	}

	public static String decodeUtf8(byte[] data) {
		try {
			return new String(data, "UTF-8");
		} catch(Throwable t) {
			// rethrow never returns; its RuntimeException return type only lets this line use
			// throw, so the method compiles without a return value.
			throw StringCodec.<RuntimeException>rethrow(t);
		}
	}

	public static byte[] encodeUtf8(String text) {
	  try {
		  return text.getBytes("UTF-8");
	  } catch(Throwable t) {
		  throw StringCodec.<RuntimeException>rethrow(t);
	  }
	}

	public static String decodeUtf16(byte[] data) throws UnsupportedEncodingException {
		final String cs = "UTF-16LE";
		// Little-endian with no byte order mark, so "A" encodes as 41 00.
		return new String(data, cs);
	}

	public static byte[] encodeUtf16(String text) throws UnsupportedEncodingException {
		final String cs = "UTF-16LE";
		return text.getBytes(cs);
	}

	// Throws the given throwable unchanged without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
