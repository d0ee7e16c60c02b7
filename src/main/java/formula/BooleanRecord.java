/*
 * A record made of a header atom with code 0x88C followed by a four-byte boolean. Reads, writes
 * and length all cover these two parts in that order.
 */
package formula;

final class BooleanRecord extends TextNode {
	private CellRecord atom;
	private boolean flag;

	public BooleanRecord() {
		this.atom = new CellRecord();
		this.atom.code = 0x88C;
		this.flag = false;
	}

	@Override
	public final void onReleased() {
		if (this.atom != null) {
			this.atom.release();
			this.atom = null;
		}
	}

	@Override
	public final boolean acceptsBytes(byte[] buffer,
			IntHolder2 offset) {
		boolean accepted = this.atom.acceptsBytes(buffer, offset);

		// little-endian 32-bit value, non-zero means true
		this.flag = (buffer[offset.value] & 0xFF
				| (buffer[(offset.value + 1)] & 0xFF) << 8
				| (buffer[(offset.value + 2)] & 0xFF) << 16 | (buffer[(offset.value + 3)] & 0xFF) << 24) != 0;
		if (offset != null)
			offset.value += 4;
		return accepted;
	}

	@Override
	public final int getByteLength() {
		int i = 0;
		// The header atom's length is counted first, because its bytes come before the flag.
		i += this.atom.getByteLength();

		// Four bytes hold the flag, matching the 32-bit value read and written below.
		i += 4;
		return i;
	}

	@Override
	public final boolean fillBytes(byte[] buffer,
			IntHolder2 offset) {
		boolean filled = this.atom.fillBytes(buffer, offset);

		// True is written as 1 in the low byte with three zero bytes after it, the little-endian
		// form that acceptsBytes reads back as non-zero.
		int i = this.flag ? 1 : 0;
		buffer[offset.value] = (byte) i;
		buffer[(offset.value + 1)] = 0;
		buffer[(offset.value + 2)] = 0;
		buffer[(offset.value + 3)] = 0;
		if (offset != null)
			offset.value += 4;
		return filled;
	}
}
