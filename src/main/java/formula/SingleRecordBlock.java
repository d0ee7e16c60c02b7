package formula;

/**
 * A hyperlink tooltip record of a sheet: the repeated record type (2 bytes), the cell range of
 * the hyperlink (Ref8U), then the tooltip text, kept as bytes. The range moves with inserted and
 * deleted cells; a tooltip whose range is deleted is dropped.
 */
final class SingleRecordBlock extends TextNode {
	private char recordType = 0;
	private ConnectorRecord range = new ConnectorRecord();
	private byte[] data = new byte[0];

	@Override
	public final void onReleased() {
		if (range != null) {
			range.release();
			range = null;
		}
		data = null;
	}

	@Override
	public final boolean readFrom(CharCode charCode, DataReader reader, int remaining) {
		recordType = CurrencyData.readChar(reader);
		boolean ok = range.read(reader);
		int rest = remaining - 2 - range.getByteLength();
		data = new byte[rest > 0 ? rest : 0];
		return ok && CurrencyData.readBytes(reader, data, 0, data.length, true);
	}

	@Override
	public final int getLength(CharCode charCode) {
		return 2 + range.getByteLength() + data.length;
	}

	@Override
	public final boolean writeTo(CharCode charCode, BinaryOutput output) {
		return CurrencyData.writeChar(output, recordType) && range.write(output)
				&& CurrencyData.writeBytes(output, data, 0, data.length);
	}

	@Override
	public final boolean applyVisitor(CellRangeMover visitor) {
		return range.applyVisitor(visitor);
	}
}
