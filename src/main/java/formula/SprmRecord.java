/*
 * Fixed 14-byte record of two 32-bit ints (width, height) and three chars (kind, style, mode),
 * read and written in that same order.
 */
package formula;

final class SprmRecord extends TextNode {
	private int width = 0;

	private int height = 0;

	private char kind = 0;

	private char style = 0;

	private char mode = 0;

	public final void setWidth(int nValue) {
		this.width = nValue;
	}

	public final void setHeight(int nValue) {
		this.height = nValue;
	}

	public final void setKind(char nValue) {
		this.kind = nValue;
	}

	public final void setStyle(char nValue) {
		this.style = nValue;
	}

	public SprmRecord() {
	}

	@Override
	public final void onReleased() {
	}

	/**
	 * Resets the four settable fields; mode keeps its last read value.
	 */
	public final void clear() {
		width = 0;
		height = 0;
		kind = 0;
		style = 0;
	}

	@Override
	public final boolean readFrom(CharCode code, DataReader reader, int bytesInRecord) {
		// Read the two ints followed by three chars.
		this.width = CurrencyData.readInt32(reader);
		this.height = CurrencyData.readInt32(reader);
		this.kind = CurrencyData.readChar(reader);
		this.style = CurrencyData.readChar(reader);
		this.mode = CurrencyData.readChar(reader);
		return true;
	}

	@Override
	public final int getLength(CharCode code) {
		// Two 4-byte ints and three 2-byte chars give 4 + 4 + 2 + 2 + 2 = 14, matching what
		// readFrom consumes.
		return 14;
	}

	@Override
	public final boolean writeTo(CharCode code, BinaryOutput writer) {
		boolean b = true;
		b = CurrencyData.writeInt32(writer, width);
		// Each later write runs only if the earlier ones succeeded; the first failure makes the
		// result false.
		b = (b ? CurrencyData.writeInt32(writer, height) : false);
		b = (b ? CurrencyData.writeChar(writer, kind) : false);
		b = (b ? CurrencyData.writeChar(writer, style) : false);
		b = (b ? CurrencyData.writeChar(writer, mode) : false);
		return b;
	}
}
