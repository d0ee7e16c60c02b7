/*
 * Turns raw bytes into text by guessing a charset and decoding strictly, then trying fixed Western
 * fallbacks if that fails; it also encodes text back into bytes in a named charset. decodeBytes
 * runs guessCharset and then decodeWith. guessCharset checks leading byte marks first, then
 * zero-byte patterns, then the locale's language. charsetForLocale applies a similar language
 * table when there is no data to inspect.
 */
package formula;

import com.valroro.o2.api.O2Log;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.util.Locale;

public final class EncodingUtils {
	/**
	 * Tried in this order after the detected charset fails to decode; charsetForLocale returns the
	 * first of these that the runtime supports.
	 */
	private static final String[] fallbackCharsets = { "windows-1252",
			"ISO-8859-1", "IBM850" };

	public static String decodeBytes(byte[] data, int startOffset, int length,
			Locale defaultLocale) {
		if (defaultLocale == null) {
			defaultLocale = Locale.getDefault();
		}
		// Detection and decoding both start at startOffset.
		String charset = guessCharset(data, startOffset, length,
				defaultLocale.getLanguage());
		O2Log.d("EncodingUtils", new StringBuilder()
				.append("Detected encoding: ").append(charset).toString());

		String str = decodeWith(data, startOffset, length, charset);

		if (str != null) {
			return str;
		}
		// Each fallback is tried in order, skipping the one equal to the detected charset, and the
		// loop stops trying once one succeeds; if every attempt fails, null is returned.
		for (String fallback : fallbackCharsets) {
			if ((str != null) || (fallback.equalsIgnoreCase(charset))) {
				continue;
			}
			O2Log.d("EncodingUtils", new StringBuilder()
					.append("Using encoding: ").append(fallback).toString());

			str = decodeWith(data, startOffset, length, fallback);
		}

		return str;
	}

	private static String decodeWith(byte[] data, int offset, int length,
			String charset) {
		String str = null;
		try {
			// REPORT makes malformed or unmappable bytes throw, so a wrong guess yields null and
			// triggers the fallbacks instead of returning text with replacement characters.
			CharBuffer buf = Charset.forName(charset).newDecoder()
					.onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT)
					.decode(ByteBuffer.wrap(data, offset, length));

			str = new String(buf.array(), 0, buf.length());
			// correct Japanese YEN weirdness
			if (charset.equalsIgnoreCase("Shift_JIS")) {
				str = str.replace((char) 92, (char) 165);
			}
		} catch (Exception ex) {
			// Any failure, including an unknown charset name, is logged here and leaves str null.
			O2Log.e("EncodingUtils", "Unable to decode characters with "
					+ charset + " : " + ex.getClass().getName() + " "
					+ ex.getMessage());
		}
		return str;
	}

	public static byte[] encodeString(String str, String charset) throws java.io.UnsupportedEncodingException {
		// correct Japanese YEN weirdness
		if (charset.equalsIgnoreCase("windows-1252")) {
			// Applies the reverse of decodeWith's Shift_JIS swap, and maps 65509 to 165 for
			// windows-1252.
			str = str.replace((char) 65509, (char) 165);
		} else if (charset.equalsIgnoreCase("Shift_JIS")) {
			str = str.replace((char) 165, (char) 92);
		}
		try {
			// Characters the charset cannot encode become the single byte 63 instead of failing.
			ByteBuffer buf = Charset.forName(charset).newEncoder()
					.onMalformedInput(CodingErrorAction.REPLACE)
					.onUnmappableCharacter(CodingErrorAction.REPLACE)
					.replaceWith(new byte[] { 63 }).encode(CharBuffer.wrap(str));

			byte[] bytes = new byte[buf.limit()];
			buf.get(bytes);
			return bytes;
		} catch (CharacterCodingException ex) {
			throw new Error(ex.getMessage(), ex);
		} catch (IllegalArgumentException ex) {
			// An unknown or unsupported charset name.
			throw new java.io.UnsupportedEncodingException(charset);
		}
	}

	private static String guessCharset(byte[] data, int offset, int length,
			String language) {
		int byte1 = 0;
		int byte2 = 0;
		int byte3 = 0;
		if (length > 0) {
			byte1 = data[offset] & 0xFF;
		}
		if (length > 1) {
			byte2 = data[(offset + 1)] & 0xFF;
		}
		if (length > 2) {
			byte3 = data[(offset + 2)] & 0xFF;
		}
		String charset = null;
		// The pair 255,254 selects UTF-16LE, the pair 254,255 selects UTF-16BE, and 239,187,191
		// selects UTF-8.
		if ((byte1 == 255) && (byte2 == 254)) {
			charset = "UTF-16LE";
		} else if ((byte1 == 254) && (byte2 == 255)) {
			charset = "UTF-16BE";
		} else if ((byte1 == 239) && (byte2 == 187) && (byte3 == 191)) {
			charset = "UTF-8";
		} else {
			// Only even-length data is tested for unmarked UTF-16. Within the first 1024 bytes, a
			// zero at an even index adds 1 and a zero at an odd index subtracts 1. For example,
			// A,0,B,0,C,0,D,0,E,0 gives -5, and since 5 > 4 this selects UTF-16LE.
			if ((length & 0x1) == 0) {
				int zeroMSBitCount = 0;
				int limit = Math.min(length, 1024);
				int i = limit - 1;
				while (i >= 0) {
					if (data[(offset + i)] == 0) {
						if ((i & 0x1) == 0)
							++zeroMSBitCount;
						else {
							--zeroMSBitCount;
						}
					}
					--i;
				}
				limit = Math.abs(zeroMSBitCount);
				if (limit > 4) {
					if (zeroMSBitCount > 0)
						charset = "UTF-16BE";
					else {
						charset = "UTF-16LE";
					}
				}
			}
			// Unlisted languages stay windows-1252, and so does Chinese data that fails
			// looksLikeGbk.
			if (charset == null) {
				charset = "windows-1252";
				if (language.equalsIgnoreCase("ru")) {
					charset = "windows-1251";
				} else if (language.equalsIgnoreCase("ja")) {
					charset = "Shift_JIS";
				} else if (language.equalsIgnoreCase("ko")) {
					if (Charset.isSupported("x-windows-949"))
						charset = "x-windows-949";
					else {
						charset = "EUC-KR";
					}
				} else if ((language.equalsIgnoreCase("he"))
						|| (language.equalsIgnoreCase("iw"))) {
					if (Charset.isSupported("windows-1255"))
						charset = "windows-1255";
					else {
						charset = "IBM862";
					}
				} else if (language.equalsIgnoreCase("ar")) {
					charset = "windows-1256";
				} else if ((language.equalsIgnoreCase("zh"))
						&& (looksLikeGbk(data, offset, length)))
					charset = "GBK";
			}
		}
		return charset;
	}

	public static String charsetForLocale(Locale defaultLocale) {
		if (defaultLocale == null) {
			defaultLocale = Locale.getDefault();
		}
		String language = defaultLocale.getLanguage();
		// Unlike guessCharset, Chinese always maps to GBK here. If no fallback is supported, the
		// unsupported name is returned anyway.
		String charset = "windows-1252";
		if (language.equalsIgnoreCase("ru")) {
			charset = "windows-1251";
		} else if (language.equalsIgnoreCase("ja")) {
			charset = "Shift_JIS";
		} else if (language.equalsIgnoreCase("ko")) {
			if (Charset.isSupported("x-windows-949"))
				charset = "x-windows-949";
			else {
				charset = "EUC-KR";
			}
		} else if ((language.equalsIgnoreCase("he"))
				|| (language.equalsIgnoreCase("iw"))) {
			if (Charset.isSupported("windows-1255"))
				charset = "windows-1255";
			else {
				charset = "IBM862";
			}
		} else if (language.equalsIgnoreCase("ar")) {
			charset = "windows-1256";
		} else if (language.equalsIgnoreCase("zh")) {
			charset = "GBK";
		}
		if (!Charset.isSupported(charset)) {
			for (String fallback : fallbackCharsets) {
				if (Charset.isSupported(fallback)) {
					return fallback;
				}
			}
		}

		return charset;
	}

	private static boolean looksLikeGbk(byte[] data, int offset, int length) {
		int i = 0;
		// A byte below 128 stands alone, while a byte of 128 or more must pair with the next byte
		// inside one of the ranges; for example, 176 then 161 passes. Empty or pure-ASCII data
		// returns true.
		while (i < length) {
			int hi = data[(offset + i++)] & 0xFF;
			if (hi < 128) {
				continue;
			}
			if (i >= length) {
				return false;
			}
			int lo = data[(offset + i++)] & 0xFF;

			if ((hi >= 161 && hi <= 169 && lo >= 161 && lo <= 254)
					|| (hi >= 176 && hi <= 247 && lo >= 161 && lo <= 254)
					|| (hi >= 129 && hi <= 160 && lo >= 64 && lo <= 254 && lo != 127)
					|| (hi >= 170 && hi <= 254 && lo >= 64 && lo <= 160 && lo != 127)
					|| (hi >= 168 && hi <= 169 && lo >= 64 && lo <= 160 && lo != 127))
				continue;
			return false;
		}

		return true;
	}
}
