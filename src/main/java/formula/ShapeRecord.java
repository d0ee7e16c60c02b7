package formula;

/**
 * The shared feature header record of a sheet (FEATHEADR). It refers to no cells, so its body is kept as bytes and written back unchanged.
 */
final class ShapeRecord extends TextNode {
	private byte[] data = new byte[0];

	@Override
	public final void onReleased() {
		data = null;
	}

	@Override
	public final boolean readFrom(CharCode charCode, DataReader reader, int remaining) {
		data = new byte[remaining > 0 ? remaining : 0];
		return CurrencyData.readBytes(reader, data, 0, data.length, true);
	}

	@Override
	public final int getLength(CharCode charCode) {
		return data.length;
	}

	@Override
	public final boolean writeTo(CharCode charCode, BinaryOutput output) {
		return CurrencyData.writeBytes(output, data, 0, data.length);
	}
}
