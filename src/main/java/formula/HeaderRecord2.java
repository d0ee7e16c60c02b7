/*
 * Holds the fixed header that ExtendedRecord reads before its two slot lists, including the byte
 * lengths of those lists. readFrom and writeTo walk the same field order: size int, kind byte, a
 * flag byte, nine payload bytes, checksum byte, offset int, an unused int, then the listBCount,
 * listACount, extra and tail bytes.
 */
package formula;

final class HeaderRecord2 extends DocumentLayoutHelper {
	public int size = 0;
	public byte kind = 0;
	public byte level = 0;
	public boolean bold = false;
	public boolean italic = false;
	public boolean underline = false;
	private boolean strike = false;
	private boolean smallCaps = false;
	public byte[] payload = null;
	private byte checksum = 0;
	public int offset = 0;
	public byte listBCount = 0;
	public byte listACount = 0;
	public byte extra = 0;
	private byte tail = 0;

	@Override
	public final void onReleased() {
		this.payload = null;
	}

	public HeaderRecord2() {
		this.size = 0;
		this.kind = 0;
		this.level = 0;
		this.bold = false;
		this.italic = false;
		this.underline = false;
		this.strike = false;
		this.smallCaps = false;
		this.payload = null;
		this.checksum = 0;
		this.offset = 0;
		this.listBCount = 0;
		this.listACount = 0;
		this.extra = 0;
		this.tail = 0;
	}

	public final boolean readFrom(ByteArraySource source) {
		byte flags;
		boolean ok = true;

		this.size = CurrencyData.readInt(source);
		this.kind = CurrencyData.readByte(source);
		flags = CurrencyData.readByte(source);
		// The flag byte packs level in bits 0-1 and five booleans in 0x04, 0x08, 0x10, 0x20 and
		// 0x80; bit 0x40 is not kept, so it is written back as zero.
		this.level = (byte)(flags & 0x03);
		this.bold = (flags & 0x04) != 0;
		this.italic = (flags & 0x08) != 0;
		this.underline = (flags & 0x10) != 0;
		this.strike = (flags & 0x20) != 0;
		this.smallCaps = (flags & 0x80) != 0;
		this.payload = new byte[9];
		// Only the result of this payload read is returned; the reads of the other fields do not
		// affect the return value.
		ok = CurrencyData.readBytes(source, this.payload, 0, 9, true);
		this.checksum = CurrencyData.readByte(source);
		this.offset = CurrencyData.readInt(source);
		// This int is read and dropped; writeTo puts 0 in its place.
		CurrencyData.readInt(source);
		this.listBCount = CurrencyData.readByte(source);
		this.listACount = CurrencyData.readByte(source);
		this.extra = CurrencyData.readByte(source);
		this.tail = CurrencyData.readByte(source);

		return ok;
	}

	public final boolean writeTo(ByteArrayWriter target) {
		byte flags;
		boolean complete = true;

		complete = complete && CurrencyData.writeInt32(target, this.size);
		complete = complete && CurrencyData.writeByte(target, this.kind);
		// Example: level 2 with bold and underline set gives 0x02 | 0x04 | 0x10 = 0x16.
		flags = (byte)((this.level & 0x03) | (this.bold ? 0x04 : 0) | (this.italic ? 0x08 : 0) | (this.underline ? 0x10 : 0) | (this.strike ? 0x20 : 0) | (this.smallCaps ? 0x80 : 0));
		complete = complete && CurrencyData.writeByte(target, flags);
		// The payload holds nine bytes after readFrom; a header built by the constructor and never
		// read still has a null payload here.
		complete = complete && CurrencyData.writeBytes(target, this.payload, 0, 9);
		complete = complete && CurrencyData.writeByte(target, this.checksum);
		complete = complete && CurrencyData.writeInt32(target, this.offset);
		complete = complete && CurrencyData.writeInt32(target, 0);
		complete = complete && CurrencyData.writeByte(target, this.listBCount);
		complete = complete && CurrencyData.writeByte(target, this.listACount);
		complete = complete && CurrencyData.writeByte(target, this.extra);
		complete = complete && CurrencyData.writeByte(target, this.tail);

		return complete;
	}
}
