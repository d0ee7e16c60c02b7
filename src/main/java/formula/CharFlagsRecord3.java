/*
 * A node whose body is a code char, then a packed char holding a flag bit and a shifted value,
 * then rangeA and rangeB. writeTo repacks the same layout in the same order. The stored code caps
 * how many child items acceptsChar admits.
 */
package formula;

final class CharFlagsRecord3 extends TextNode {
	private char code;
	private boolean flagBit;
	private char shifted;
	private BentConnector rangeA;
	private BorderRunList rangeB;

	public CharFlagsRecord3() {
		this.code = 0;
		this.flagBit = false;
		this.shifted = 0;
		this.rangeA = new BentConnector();
		this.rangeB = new BorderRunList();
	}

	@Override
	public final void onReleased() {
		this.rangeA = null;
		this.rangeB = null;
	}

	@Override
	public final boolean readFrom(CharCode charCode, DataReader reader, int size) {
		this.code = CurrencyData.readChar(reader);
		// the low bit holds the flag, the remaining bits the shifted value
		char c = CurrencyData.readChar(reader);
		this.flagBit = ((c & 0x1) == 1);
		this.shifted = (char) (c >> '\001');
		// The && stops at the first range that fails to read, so rangeB is not read after a
		// failure in rangeA.
		return this.rangeA.read(reader) && this.rangeB.readFrom(reader);
	}

	@Override
	public final int getLength(CharCode charCode) {
		int i = 0;
		i += this.rangeA.getByteLength();

		// Four bytes cover the two chars, code and the packed value, that come before the ranges.
		i += 4;
		i += this.rangeB.getByteLength();
		return i;
	}

	@Override
	public final boolean writeTo(CharCode charCode, BinaryOutput writer) {
		boolean flag = CurrencyData.writeChar(writer, this.code);

		// Packs the value back. For example, shifted 5 with the flag set gives (5 << 1) | 1 = 11.
		char c = (char) (this.shifted << '\001' | (this.flagBit ? 1 : 0));
		return ((flag) && (CurrencyData.writeChar(writer, c)))
				&& (this.rangeA.write(writer)) && (this.rangeB.writeTo(writer));
	}

	@Override
	public final boolean acceptsChar(char ch) {
		// Only the character U+01B1 is accepted, and only while the item count is below the stored
		// code; for example, with code 3 a fourth item is refused.
		return (ch == '\u01B1') && (itemCount() < this.code);
	}

	@Override
	public final boolean readRangeFull(CharValue startHandle,
			CharValue startPoint, CharValue endHandle,
			CharValue endPoint) {
		// The range endpoints come from rangeA alone; rangeB plays no part.
		return this.rangeA.getPoints(startHandle, startPoint, endHandle,
				endPoint);
	}

	@Override
	public final boolean applyVisitor(CellRangeMover visitor) {
		// Pruning always runs first. If the visitor's flag is false, the call returns true without
		// visiting either range.
		pruneWith(visitor);
		return (!visitor.getFlag())
				|| ((this.rangeA.applyVisitor(visitor)) && (this.rangeB
						.applyVisitor(visitor)));
	}
}
