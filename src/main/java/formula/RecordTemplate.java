package formula;

/**
 * The 8-byte header of a drawing record: a 16-bit word with the version in its low 4 bits and the
 * instance in the upper 12, the 16-bit record type and the 32-bit body length, little-endian.
 */
public class RecordTemplate extends DocumentLayoutHelper {
	public byte version = 0;
	public char recordInstance = 0;
	public char recordType = 0;
	public int bodyLength = 0;

	public final boolean readHeader(ByteArraySource source) {
		if (source.length - source.position < 8)
			return false;
		char verInst = source.readChar();
		this.version = (byte) (verInst & 0xF);
		this.recordInstance = (char) (verInst >> 4);
		this.recordType = source.readChar();
		this.bodyLength = CurrencyData.readIntFrom(source);
		return true;
	}

	public final boolean writeHeader(ByteArrayWriter out) {
		return CurrencyData.writeUInt16(out, (this.version & 0xF) | (this.recordInstance << 4))
				&& CurrencyData.writeUInt16(out, this.recordType)
				&& CurrencyData.writeIntField(out, this.bodyLength);
	}
}
