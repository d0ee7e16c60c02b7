package formula;

/**
 * The phonetic settings of a sheet: the phonetic properties (4 bytes, kept as they are) and the
 * cell ranges they apply to (a count and Ref8U ranges). The ranges move with inserted and deleted
 * cells; the record is dropped when none is left.
 */
final class BufferRecord extends TextNode {
	private byte[] properties = new byte[4];
	private RecordList4 ranges = new RecordList4();

	@Override
	public final void onReleased() {
		if (ranges != null) {
			ranges.release();
			ranges = null;
		}
		properties = null;
	}

	@Override
	public final boolean readFrom(CharCode charCode, DataReader reader, int remaining) {
		boolean ok = CurrencyData.readBytes(reader, properties, 0, properties.length, true);
		return ok && ranges.readFrom(charCode, reader, remaining - properties.length);
	}

	@Override
	public final int getLength(CharCode charCode) {
		return properties.length + ranges.getLength(charCode);
	}

	@Override
	public final boolean writeTo(CharCode charCode, BinaryOutput output) {
		return CurrencyData.writeBytes(output, properties, 0, properties.length) && ranges.writeTo(charCode, output);
	}

	@Override
	public final boolean applyVisitor(CellRangeMover visitor) {
		return ranges.applyVisitor(visitor);
	}
}
