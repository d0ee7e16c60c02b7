/*
 * Reads and writes a fixed record made of a sequence value, a start offset, nine chars, a flag
 * byte and a mode byte, in that order. The handle list is created by the constructor and released
 * in onReleased, but it is not part of the stored data.
 */
package formula;

public final class StyleRecord extends DocumentLayoutHelper {
	public int sequence = 0;
	private int startOffset = 0;
	private char[] buffer = null;
	public boolean visible = false;
	private boolean locked = false;
	public boolean hidden = false;
	private byte mode = 0;
	public ValueList handle = null;

	@Override
	public final void onReleased() {
		this.buffer = null;
		CurrencyData.clearList(this.handle);
		if (this.handle != null) {
			this.handle.release();
			this.handle = null;
		}
	}

	public StyleRecord() {
		int length;

		this.sequence = 0;
		this.startOffset = 1;
		this.visible = false;
		this.locked = false;
		this.hidden = false;
		this.mode = 0;
		this.buffer = new char[9];
		for (length = 0; length < 9; ++length) {
			this.buffer[length] = '\u0fff';
		}
		this.handle = CurrencyData.newDefault();
	}

	public final boolean readFrom(ByteArraySource source) {
		byte flags;

		this.sequence = CurrencyData.readSequence(source);
		this.startOffset = CurrencyData.readInt(source);
		CurrencyData.readChars(source, this.buffer, 9);
		flags = CurrencyData.readByte(source);
		// Only bits 1, 4 and 16 are kept, so any other flag bits are written back as zero.
		this.visible = (flags & 1) != 0;
		this.locked = (flags & 4) != 0;
		this.hidden = (flags & 16) != 0;
		this.mode = CurrencyData.readByte(source);

		// readFrom always reports success.
		return true;
	}

	public final boolean writeTo(ByteArrayWriter target) {
		byte flags;
		boolean complete = true;

		complete = complete && CurrencyData.writeInt32(target, this.sequence);
		complete = complete && CurrencyData.writeInt32(target, this.startOffset);
		complete = complete && CurrencyData.writeChars(target, this.buffer, 0, 9);
		flags = (byte)((this.visible ? 1 : 0) | (this.locked ? 4 : 0) | (this.hidden ? 16 : 0));
		complete = complete && CurrencyData.writeByte(target, flags);
		complete = complete && CurrencyData.writeByte(target, this.mode);

		return complete;
	}
}
