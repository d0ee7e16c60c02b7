/*
 * Holds a raw byte run whose length is supplied by the caller, and writes it back unchanged.
 */
package formula;

public final class ByteBlock extends DocumentLayoutHelper {
	private byte[] data = null;
	private int length = 0;

	public ByteBlock() {
		this.data = null;
		this.length = 0;
	}

	@Override
	public final void onReleased() {
		this.data = null;
	}

	/**
	 * Allocates exactly sz bytes and fills them from the source. A negative sz fails in the array
	 * allocation.
	 */
	public final boolean readFrom(ByteArraySource v, int sz) {
		this.length = sz;
		this.data = new byte[sz];
		CurrencyData.readBytesFrom(v, this.data, 0, sz, true);
		return true;
	}

	/**
	 * A block that has never been read writes nothing and reports success.
	 */
	public final boolean writeTo(ByteArrayWriter out) {
		boolean ok = true;
		if (this.data != null)
			ok = ok && CurrencyData.writeBytesField(out, this.data, 0, this.length);
		return ok;
	}
}
