package formula;

/** A metafile colour reference: red, green and blue bytes and a reserved byte, 4 bytes. */
public final class ByteTripleRecord extends DocumentLayoutHelper {
	public byte red = 0;
	public byte green = 0;
	public byte blue = 0;
	public byte reserved = 0;

	public final boolean read(DataReader reader) {
		this.red = CurrencyData.readByte(reader);
		this.green = CurrencyData.readByte(reader);
		this.blue = CurrencyData.readByte(reader);
		this.reserved = CurrencyData.readByte(reader);
		return true;
	}

	public final void dispose() {
		release();
	}
}
