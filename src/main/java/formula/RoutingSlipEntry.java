package formula;

final class RoutingSlipEntry extends DocumentLayoutHelper {

	private char first = '\0';
	private char second = '\0';
	private AnsiText data = null;

	public RoutingSlipEntry() {
		super();
		this.first = '\0';
		this.second = '\0';
		data = new AnsiText();
	}

	@Override
	public final void onReleased() {
		if (data != null) {
			data.release();
			data = null;
		}
	}

	/*
	 * Read the entry from the source
	 * &params
	 * 	src	Source data buffers
	 * Returns
	 * 	If reading succeeded
	 */
	public final boolean read(ByteArraySource src) {
		this.first = CurrencyData.readCharFrom(src);
		this.second = CurrencyData.readCharFrom(src);
		return data.readFrom(src, (char) (this.second + 1));
	}

	/*
	 * Total size in bytes of the entry
	 */
	public int byteSize() {
		return data.length + 2 + 2;
	}

	public final boolean write(ByteArrayWriter bytes) {
		return (CurrencyData.writeCharTo(bytes, this.first) && CurrencyData.writeCharTo(bytes, this.second) && data.writeTo(bytes));
	}
}
