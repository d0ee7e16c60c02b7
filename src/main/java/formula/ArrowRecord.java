package formula;

/** One 4-byte entry of the arrow lists: the kind, length and width bytes and a filled flag byte. */
final class ArrowRecord extends DocumentLayoutHelper {
	public byte kind = 0;
	public byte length = 0;
	public byte width = 0;
	public boolean flag = false;

	public final boolean readRecord(ByteArraySource source) {
		if (source.length - source.position < 4)
			return false;
		this.kind = source.readByte();
		this.length = source.readByte();
		this.width = source.readByte();
		this.flag = source.readByte() != 0;
		return true;
	}

	public final boolean writeRecord(ByteArrayWriter writer) {
		return writer.writeByte(this.kind) && writer.writeByte(this.length) && writer.writeByte(this.width)
				&& writer.writeByte((byte) (this.flag ? 1 : 0));
	}
}
