/*
 * Two doubles, offset then scale, read and written in that order: 16 bytes per record, the
 * per-segment size ItemList counts.
 */
package formula;

final class Segment extends DocumentLayoutHelper {
	public LeafBlock node = null;
	private double offset = 0.0;
	public double scale = 0.0;

	public Segment() {
		this.node = null;
		this.offset = 0.0;
		this.scale = 0.0;
	}

	@Override
	public final void onReleased() {
	}

	public final boolean readFrom(DataReader in) {
		this.offset = CurrencyData.readDouble(in);
		this.scale = CurrencyData.readDouble(in);
		boolean ok = true;
		return ok;
	}

	public final boolean writeTo(BinaryOutput out) {
		boolean ok = CurrencyData.writeDouble(out, this.offset);
		ok = ok && CurrencyData.writeDouble(out, this.scale);
		return ok;
	}
}
