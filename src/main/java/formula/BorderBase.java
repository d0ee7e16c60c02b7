package formula;

/**
 * The 8-byte header in front of every binary presentation record: a 16-bit word whose low 4 bits
 * are the version (0xF marks a container) and whose high 12 bits are the instance, then the 16-bit
 * record type and the 32-bit body length, all little-endian.
 */
class BorderBase extends Primitive {
	public byte version;
	public char instance;
	public char recordType;
	public int length;

	public final void setFlags(byte version, char instance, char recordType) {
		this.version = version;
		this.instance = instance;
		this.recordType = recordType;
	}

	public final void copyFrom(BorderBase other) {
		setFlags(other.version, other.instance, other.recordType);
		length = other.length;
	}

	public final boolean readFrom(ByteArraySource source) {
		char verInst = source.readChar();
		version = (byte) (verInst & 0xF);
		instance = (char) (verInst >> 4);
		recordType = source.readChar();
		length = source.readInt();
		return true;
	}

	public final boolean read(ByteArraySource source) {
		return readFrom(source);
	}

	public final boolean readHeader(ByteArraySource source) {
		return readFrom(source);
	}

	public final boolean load(ByteArraySource source) {
		return readFrom(source);
	}

	public final boolean writeTo(ByteArrayWriter out) {
		int verInst = (version & 0xF) | (instance << 4);
		boolean ok = out.writeByte((byte) verInst) && out.writeByte((byte) (verInst >> 8));
		ok = ok && out.writeByte((byte) recordType) && out.writeByte((byte) (recordType >> 8));
		for (int shift = 0; ok && shift < 32; shift += 8)
			ok = out.writeByte((byte) (length >> shift));
		return ok;
	}

	public final boolean canWrite(ByteArrayWriter out) {
		return writeTo(out);
	}
}
