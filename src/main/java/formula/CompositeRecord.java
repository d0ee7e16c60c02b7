package formula;

/**
 * A hyperlink record of a sheet: the cell range it covers (Ref8U), then the hyperlink data, kept
 * as bytes. The range moves with inserted and deleted cells; a link whose range is deleted is
 * dropped.
 */
final class CompositeRecord extends TextNode {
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
		boolean ok = range.read(reader);
		int rest = remaining - range.getByteLength();
		data = new byte[rest > 0 ? rest : 0];
		return ok && CurrencyData.readBytes(reader, data, 0, data.length, true);
	}

	@Override
	public final int getLength(CharCode charCode) {
		return range.getByteLength() + data.length;
	}

	@Override
	public final boolean writeTo(CharCode charCode, BinaryOutput output) {
		return range.write(output) && CurrencyData.writeBytes(output, data, 0, data.length);
	}

	@Override
	public final boolean applyVisitor(CellRangeMover visitor) {
		return range.applyVisitor(visitor);
	}
}
