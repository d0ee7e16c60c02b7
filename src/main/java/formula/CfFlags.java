/*
 * Converts eight formatting flags to and from a single 16-bit flag word. Bits 0, 1, 2, 4, 5, 7 and
 * 9 hold the booleans, and bits 10 to 13 hold the indent level; read and write use the same
 * layout.
 */
package formula;

final class CfFlags extends DocumentLayoutHelper {

	public boolean bold;
	public boolean italic;
	public boolean strike;
	public boolean locked;
	public boolean hidden;
	public boolean rtl;
	public boolean wrapText;
	public int indentLevel;
	
	public CfFlags() {
		
		this.bold = false;
		this.italic = false;
		this.strike = false;
		this.locked = false;
		this.hidden = false;
		this.rtl = false;
		this.wrapText = false;
		this.indentLevel = 0;
	}

	@Override
	public final void onReleased() {

	}
	
	public final boolean read(ByteArraySource source) {

		int flags = CurrencyData.readFlagWord(source);
		this.bold = (flags & (1 << 0)) != 0;
		this.italic = (flags & (1 << 1)) != 0;
		this.strike = (flags & (1 << 2)) != 0;
		this.locked = (flags & (1 << 4)) != 0;
		this.hidden = (flags & (1 << 5)) != 0;
		this.rtl = (flags & (1 << 7)) != 0;
		this.wrapText = (flags & (1 << 9)) != 0;
		// Example: a flag word of 0x2C00 has bits 10, 11 and 13 set, giving indent level 11.
		this.indentLevel = (flags & (0xF << 10)) >>> 10;
		// Always reports success; the result of readFlagWord is not checked.
		return true;
	}

	public final boolean write(ByteArrayWriter writer) {

		int flags = 0;
		flags |= this.bold ? (1 << 0) : 0;
		flags |= this.italic ? (1 << 1) : 0;
		flags |= this.strike ? (1 << 2) : 0;
		flags |= this.locked ? (1 << 4) : 0;
		flags |= this.hidden ? (1 << 5) : 0;
		flags |= this.rtl ? (1 << 7) : 0;
		flags |= this.wrapText ? (1 << 9) : 0;
		// The indent is masked to four bits before shifting, so a level of 17 is written as 1.
		flags |= (char)((this.indentLevel  & 0xF) << 10);
		
		return CurrencyData.writeFlagWord(writer, (char)flags);
	}
	
}
