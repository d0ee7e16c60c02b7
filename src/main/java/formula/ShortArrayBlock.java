/*
 * Parses and writes a count byte followed by that many little-endian 16-bit keys inside a byte
 * array, advancing a shared offset holder.
 */
package formula;

public final class ShortArrayBlock extends DocumentLayoutHelper {
	public byte count = 0;
	public short[] keys = null;

	public ShortArrayBlock() {
		count = 0;
		keys = null;
	}

	@Override
	public final void onReleased() {
		keys = null;
	}

	/**
	 * The size is 1 count byte plus 2 per key. For example, a count of 3 gives 7.
	 */
	public final char encodedLength() {
		return (char) (1 + count * 2);
	}

	/**
	 * Rejects a negative count or one above 64. A count that fits the range but not remaining also
	 * returns false, and in both cases the offset stays unmoved. On success the offset ends just
	 * past the last key.
	 */
	public final boolean readFrom(byte[] data, IntHolder2 offset, int remaining) {
		boolean ok = false;
		count = data[offset.value];
		if (count < 0 || count > 64) {
			return false;
		}
		if (1 + count * 2 <= remaining) {
			offset.value++;
			if (count > 0) {
				keys = new short[count];
				// little-endian 16-bit keys
				for (int i = 0; i < count; i++) {
					short k = (short) ((data[offset.value] & 255) + ((data[offset.value + 1] & 255) << 8));
					offset.value += 2;
					keys[i] = k;
				}
			}
			ok = true;
		}
		return ok;
	}

	/**
	 * Writes keys low byte first and returns the offset after the last byte.
	 */
	public final int writeTo(byte[] data, int offset) {
		data[offset] = count;
		int pos = offset + 1;
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				data[pos] = (byte) keys[i];
				data[pos + 1] = (byte) ((keys[i] >>> 8) & 255);
				pos += 2;
			}
		}
		return pos;
	}
}
