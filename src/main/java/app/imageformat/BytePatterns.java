package app.imageformat;

import com.facebook.common.internal.Preconditions;

import java.io.UnsupportedEncodingException;

public class BytePatterns {
	/** Returns the ascii representation of String s */
	public static byte[] toAsciiBytes(String s) {
		Preconditions.checkNotNull(s);
		try {
			// An unsupported ASCII charset is wrapped as unchecked, since callers cannot recover.
			return s.getBytes("ASCII");
		} catch (final UnsupportedEncodingException e) {
			throw new RuntimeException("ASCII not found!", e);
		}
	}

	/**
	 * Returns whether {@param pattern} is found at exactly {@param offset} in {@param bytes}.
	 */
	public static boolean startsWithAt(byte[] bytes, byte[] pattern, int offset) {
		Preconditions.checkNotNull(bytes);
		Preconditions.checkNotNull(pattern);
		// A pattern running past the end is no match rather than an index error, e.g. length 4 at
		// offset 7 in 10 bytes.
		if (pattern.length + offset > bytes.length) {
			return false;
		}
		// Stops at the first differing byte.
		for (int i = 0; i < pattern.length; i++)
			if (bytes[offset+i] != pattern[i])
				return false;
		return true;
	}

	/**
	 * Returns whether {@param pattern} is found at exactly 0 in {@param bytes}.
	 */
	public static boolean startsWith(byte[] bytes, byte[] pattern) {
		return startsWithAt(bytes, pattern, 0);
	}
}
