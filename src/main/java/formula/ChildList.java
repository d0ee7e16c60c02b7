package formula;

/** A metafile world transform: six 32-bit floats (m11, m12, m21, m22, dx, dy), 24 bytes. */
public final class ChildList extends DocumentLayoutHelper {
	public float m11 = 1.0f;
	public float m12 = 0.0f;
	public float m21 = 0.0f;
	public float m22 = 1.0f;
	public float dx = 0.0f;
	public float dy = 0.0f;

	public final boolean read(DataReader reader) {
		this.m11 = CurrencyData.readFloat(reader);
		this.m12 = CurrencyData.readFloat(reader);
		this.m21 = CurrencyData.readFloat(reader);
		this.m22 = CurrencyData.readFloat(reader);
		this.dx = CurrencyData.readFloat(reader);
		this.dy = CurrencyData.readFloat(reader);
		return true;
	}

	public final void dispose() {
		release();
	}
}
