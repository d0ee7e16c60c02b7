/*
 * Parses a count byte, that many little-endian 16-bit keys, and then that many BitPair children
 * from a byte array, moving a shared offset holder forward. writeTo emits the same layout and
 * returns the next free offset, so callers can chain blocks.
 */
package formula;

public final class KeyedChildBlock extends DocumentLayoutHelper {
	public byte count = 0;
	public short[] keys = null;
	public ValueList children = null;

	public KeyedChildBlock() {
		count = 0;
		keys = null;
		children = null;
	}

	@Override
	public final void onReleased() {
		keys = null;
		CurrencyData.clearList(children);
		if (children != null) {
			children.release();
			children = null;
		}
	}

	/**
	 * The size is 1 count byte plus 2 key bytes and 1 child byte per entry. For example, a count
	 * of 2 gives 7.
	 */
	public final char encodedLength() {
		return (char) (1 + count * 2 + count);
	}

	/**
	 * Rejects more than 64 entries, or a size that would not fit in remaining. For example, a
	 * count of 64 needs 193 bytes. On rejection the offset is left at the count byte.
	 */
	public final boolean readFrom(byte[] data, IntHolder2 offset, int remaining) {
		count = data[offset.value];
		if (count > 64 || 1 + count * 3 > remaining)
			return false;
		offset.value++;
		if (count > 0) {
			keys = new short[count];
			children = CurrencyData.newDefault();
			// little-endian 16-bit keys
			for (int i = 0; i < count; i++) {
				// Low byte first: the bytes 0x34 and 0x12 give 0x1234.
				short key = (short) ((data[offset.value] & 255) + ((data[offset.value + 1] & 255) << 8));
				offset.value += 2;
				keys[i] = key;
			}
			for (int i = 0; i < count; i++) {
				BitPair cc = new BitPair();
				// BitPair.readFrom returns the offset just past its own bytes, which becomes the
				// start of the next child.
				offset.value = cc.readFrom(data, offset.value);
				CurrencyData.addItem(children, cc, false);
			}
		}
		return true;
	}

	/**
	 * Writes keys low byte first, to match readFrom, then each child in list order. The return
	 * value is the offset just past the last byte written.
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
			int nc = CurrencyData.countOf(children);
			for (int i = 0; i < nc; i++) {
				BitPair cc = CurrencyData.itemAt(children, i);
				pos = cc.writeTo(data, pos);
			}
		}
		return pos;
	}
}
