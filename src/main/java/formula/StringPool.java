package formula;

import java.util.HashMap;

/**
 * Shared command captions: convert hands back one kept StringValue for each text, so the many
 * commands of one kind hold the same caption.
 */
final class StringPool {
	private static final HashMap<String, StringValue> pool = new HashMap<String, StringValue>();

	private StringPool() {
	}

	public static synchronized StringValue convert(StringValue text) {
		if (text == null) {
			return null;
		}
		String key = text.toString();
		StringValue kept = pool.get(key);
		if (kept == null) {
			kept = text;
			pool.put(key, kept);
		}
		return kept;
	}
}
