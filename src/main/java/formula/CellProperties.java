/*
 * Holds alignment, reading-order, border, margin, fill and spacing attributes and packs them into
 * a fixed run of bit fields. readFrom unpacks one byte, the extra record's body, two more bytes, a
 * 16-bit word, another 16-bit word, a 32-bit int and a last 16-bit word, and writeTo emits the
 * same layout in the same order. getLength reports the size of that layout. attachTo takes every
 * attribute from a peer and canAttach compares them all, handing the nested records to their own
 * methods. A few bits go through overridable hooks that do nothing, or return zero or false, here.
 */
package formula;

class CellProperties extends TextNode {

	public HorizontalAlignment2 horizontalAlign;
	public boolean reversed;
	public VerticalAlignment2 verticalAlign;
	public boolean flagged;
	/**
	 * Variable-length record whose body sits right after the first byte; its byte length is the
	 * only part of getLength that is not fixed.
	 */
	public ByteRecord extra;		
	public int level;
	public boolean bracketed;
	public ReadingOrder readingOrder;
	public BorderStyle topStyle;
	public BorderStyle rightStyle;
	public BorderStyle bottomStyle;
	public BorderStyle leftStyle;
	public CounterRecord topMargin;
	public CounterRecord rightMargin;
	/**
	 * Two-bit value kept in bits 14-15 of the second 16-bit word; writeTo masks it with 0x3.
	 */
	public int spanFlags;
	public CounterRecord bottomMargin;
	public CounterRecord leftMargin;
	public CounterRecord innerMargin;
	public BorderStyle diagonalStyle;
	public FillPattern fillStyle;
	public CounterRecord padding;
	public CounterRecord spacing;

	/**
	 * Sets each enum to its default and allocates every nested record, so the other methods can
	 * dereference them without null checks.
	 */
	public CellProperties() {
		this.horizontalAlign = HorizontalAlignment2.ALCNIL;
		this.reversed = false;
		this.verticalAlign = VerticalAlignment2.ALCVTOP;
		this.flagged = false;
		this.extra = new ByteRecord();
		this.level = 0;
		this.bracketed = false;
		this.readingOrder = ReadingOrder.READING_ORDER_CONTEXT;
		this.topStyle = BorderStyle._BS_NONE;
		this.rightStyle = BorderStyle._BS_NONE;
		this.bottomStyle = BorderStyle._BS_NONE;
		this.leftStyle = BorderStyle._BS_NONE;
		this.topMargin = new CounterRecord();
		this.rightMargin = new CounterRecord();
		this.spanFlags = 0;
		this.bottomMargin = new CounterRecord();
		this.leftMargin = new CounterRecord();
		this.innerMargin = new CounterRecord();
		this.diagonalStyle = BorderStyle._BS_NONE;
		this.fillStyle = FillPattern.FLSNULL;
		this.padding = new CounterRecord();
		this.spacing = new CounterRecord();
	}	

	@Override
	public void onReleased() {		
		if (this.extra != null) {
			this.extra.release();
			this.extra = null;
		}
		if (this.topMargin != null) {
			this.topMargin.release();
			this.topMargin = null;
		}
		if (this.rightMargin != null) {
			this.rightMargin.release();
			this.rightMargin = null;
		}
		if (this.bottomMargin != null) {
			this.bottomMargin.release();
			this.bottomMargin = null;
		}
		if (this.leftMargin != null) {
			this.leftMargin.release();
			this.leftMargin = null;
		}
		if (this.innerMargin != null) {
			this.innerMargin.release();
			this.innerMargin = null;
		}
		if (this.padding != null) {
			this.padding.release();
			this.padding = null;
		}
		if (this.spacing != null) {
			this.spacing.release();
			this.spacing = null;
		}
	}

	/**
	 * Sets padding and spacing sizes to 64 and 65, which fit the 7-bit fields (0-127) that writeTo
	 * packs them into.
	 */
	public final void setup(HorizontalAlignment2 horizontalAlign, VerticalAlignment2 verticalAlign, boolean reversed, FillPattern fillStyle, int borderWidth, int padding) {
		this.horizontalAlign = horizontalAlign;
		this.reversed = reversed;
		this.verticalAlign = verticalAlign;
		this.fillStyle = fillStyle;
		this.padding.size = 64;
		this.spacing.size = 65;
	}

	/**
	 * Reads the fields in exactly the order writeTo writes them and always returns true, so read
	 * problems show up only through the reader calls themselves.
	 */
	public final boolean readFrom(DataReader reader) {
		byte tmp = CurrencyData.readByte(reader);
		// Low three bits give the horizontal code, bit 3 reversed, bits 4-6 the vertical code and
		// bit 7 flagged; for example, 0x9A gives horizontal 2, reversed true, vertical 1 and
		// flagged true.
		byte alvalue = (byte)(tmp & 0x7);
		this.horizontalAlign = HorizontalAlignment2.fromCode(alvalue);
		this.reversed = (tmp & 0x8) != 0;
		byte aivalue = (byte)((tmp & 0x70) >>> 4);
		this.verticalAlign = VerticalAlignment2.forValue(aivalue);
		this.flagged = (tmp & 0x80) != 0;

		// The body's length moves every later offset, so it must be read between the first and
		// second bytes.
		this.extra.readBody(reader);

		byte tmp2 = CurrencyData.readByte(reader);
		// Bits 0-3 give level 0-15, bit 4 gives bracketed and bits 6-7 give the reading order; bit
		// 5 is not read.
		this.level = (tmp2 & 0xF);		
		this.bracketed = (tmp2 & 0x10) != 0;		
		int rovalue = (tmp2 & 0xC0) >>> 6;
		this.readingOrder = ReadingOrder.fromCode(rovalue);

		byte tmp3 = CurrencyData.readByte(reader);
		// The whole third byte goes to the onByte hook, which ignores it here; writeTo writes
		// createHandler() in its place.
		onByte(tmp3);

		char tmp4 = CurrencyData.readChar2(reader);
		// Four 4-bit style codes, with top in the low nibble through left in the high nibble; for
		// example, 0x1230 gives top 0, right 3, bottom 2 and left 1.
		int bstvalue = tmp4 & 0xF;
		this.topStyle = BorderStyle.fromCode(bstvalue);
		bstvalue = (tmp4 & 0xF0) >>> 4;
		this.rightStyle = BorderStyle.fromCode(bstvalue);
		bstvalue = (tmp4 & 0xF00) >>> 8;
		this.bottomStyle = BorderStyle.fromCode(bstvalue);
		bstvalue = (tmp4 & 0xF000) >>> 12;
		this.leftStyle = BorderStyle.fromCode(bstvalue);

		char tmp5 = CurrencyData.readChar2(reader);
		// Two 7-bit sizes, then a 2-bit value; for example, 0x4085 gives topMargin 5, rightMargin
		// 1 and spanFlags 1.
		this.topMargin.size = (tmp5 & 0x7F);
		this.rightMargin.size = (tmp5 & 0x3F80) >>> 7;
		this.spanFlags = (tmp5 & 0xC000) >>> 14;

		int tmp6 = CurrencyData.readInt32(reader);
		// Three 7-bit sizes fill bits 0-20, the diagonal style bits 21-24, a flag for onFlag bit
		// 25, and the fill code bits 26-31.
		this.bottomMargin.size = (tmp6 & 0x7F);
		this.leftMargin.size = (tmp6 & 0x3F80) >>> 7;
		this.innerMargin.size = (tmp6 & 0x1FC000) >>> 14;
		int bslvalue = (tmp6 & 0x1E00000) >>> 21;
		this.diagonalStyle =  BorderStyle.fromCode(bslvalue);
		boolean flag = (tmp6 & 0x2000000) != 0;
		onFlag(flag);
		// The unsigned shift keeps the fill code in 0-63 even when bit 31 makes the int negative.
		int fpvalue = (tmp6 & 0xFC000000) >>> 26;
		this.fillStyle = FillPattern.fromCode(fpvalue);

		char tmp7 = CurrencyData.readChar2(reader);
		// Two 7-bit sizes, then bit 14 goes to the onReversed hook; bit 15 is not read.
		this.padding.size = (tmp7 & 0x7F);
		this.spacing.size = (tmp7 & 0x3F80) >>> 7;
		onReversed((tmp7 & 0x4000) != 0);

		return true;
	}

	@Override
	public final int getLength(CharCode encoding) {
		int result = this.extra.getByteLength() + 1 + 1 + 1 + 2 + 2 + 4 + 2;
		return result;
	}

	@Override
	public final boolean writeTo(CharCode encoding, BinaryOutput writer) {
		boolean result = true;

		byte tmp = 0;
		// Masks keep each code inside its bit range so that it cannot spill into the neighbouring
		// field.
		tmp |= this.horizontalAlign.code & 0x7;
		tmp |= (byte)(this.reversed ? 8 : 0);
		tmp |= (byte)((this.verticalAlign.value & 0x7) << 4);
		tmp |= this.flagged ? 128 : 0;
		if ((result) && (CurrencyData.writeByteValue(writer, tmp))
			&& (this.extra.writeBody(writer))
			) {}
		else {
			result = false;
		}

		tmp = 0;
		tmp |= (byte)(this.level & 0xF);
		tmp |= (byte)(this.bracketed ? 16 : 0);
		tmp |= (byte)((this.readingOrder.code & 0x3) << 6);
		if ((result) && (CurrencyData.writeByteValue(writer, tmp))
			) {}
		else {
			result = false;
		}

		// The third byte comes from the createHandler hook, which returns 0 here.
		tmp = createHandler();
		if ((result) && (CurrencyData.writeByteValue(writer, tmp))
			) {}
		else {
			result = false;
		}

		char char2Byte = 0;
		char2Byte |= (char)(this.topStyle.code & 0xF);
		char2Byte |= (char)((this.rightStyle.code & 0xF) << 4);
		char2Byte |= (char)((this.bottomStyle.code & 0xF) << 8);
		char2Byte |= (char)((this.leftStyle.code & 0xF) << 12);
		if ((result) && (CurrencyData.writeCharAlias(writer, char2Byte))
			) {}
		else {
			result = false;
		}

		char2Byte = 0;
		char2Byte |= (char)(this.topMargin.size & 0x7F);
		// Sizes above 127 lose their high bits here; for example, 130 is written as 2.
		char2Byte |= (char)((this.rightMargin.size &  0x7F) << 7);
		char2Byte |= (char)((this.spanFlags & 0x3) << 14);
		if ((result) && (CurrencyData.writeCharAlias(writer, char2Byte))
			) {}
		else {
			result = false;
		}

		int int64Byte = 0;
		int64Byte |= (this.bottomMargin.size & 0x7F);
		int64Byte |= (this.leftMargin.size & 0x7F) << 7;
		int64Byte |= (this.innerMargin.size & 0x7F) << 14;
		int64Byte |= (this.diagonalStyle.code & 0xf) << 21;
		// Bit 25 here, and bit 14 of the last word, come from the isBracketed and isWrapped hooks,
		// which return false here.
		int64Byte |= this.isBracketed() ? 0x2000000 : 0;
		int64Byte |= (this.fillStyle.code & 0x3F) << 26;
		if ((result) && (CurrencyData.writeInt32(writer, int64Byte))
			) {}
		else {
			result = false;
		}

		char2Byte = 0;
		char2Byte |= padding.size & 0x7F;
		char2Byte |= (spacing.size & 0x7F) << 7;
		char2Byte |= this.isWrapped() ? 0x4000 : 0;
		if ((result) && (CurrencyData.writeCharAlias(writer, char2Byte))
			) {}
		else {
			result = false;
		}

		return result;
	}

	/**
	 * Hook that receives the third byte read by readFrom; empty here, so the value is dropped.
	 */
	public void onByte(byte tmp3) {

	}

	public void onFlag(boolean flag) {

	}

	public void onReversed(boolean reversed) {

	}

	/**
	 * Supplies the third byte that writeTo writes; 0 here.
	 */
	public byte createHandler() {
        byte result = 0;
        return result;
	}

	public boolean isBracketed() {
        return false;
	}

	public boolean isWrapped() {
        return false;
	}
	
	@Override
	public void attachTo(TextNode source) {
		super.attachTo(source);
		CellProperties peer = (CellProperties) source;
		this.horizontalAlign = peer.horizontalAlign;
        this.reversed = peer.reversed;
        this.verticalAlign = peer.verticalAlign;
        this.flagged = peer.flagged;
        this.extra.attachTo(peer.extra);
        this.level = peer.level;
        this.bracketed = peer.bracketed;
        this.readingOrder = peer.readingOrder;
        this.topStyle = peer.topStyle;
        this.rightStyle = peer.rightStyle;
        this.bottomStyle = peer.bottomStyle;
        this.leftStyle = peer.leftStyle;
        this.topMargin.attachTo(peer.topMargin);
        this.rightMargin.attachTo(peer.rightMargin);
        this.spanFlags = peer.spanFlags;
        this.bottomMargin.attachTo(peer.bottomMargin);
        this.leftMargin.attachTo(peer.leftMargin);
        this.innerMargin.attachTo(peer.innerMargin);
        this.diagonalStyle = peer.diagonalStyle;
        this.fillStyle = peer.fillStyle;
        this.padding.attachTo(peer.padding);
        this.spacing.attachTo(peer.spacing);
	}

	@Override
	public boolean canAttach(TextNode source) {
		boolean result = super.canAttach(source);
		CellProperties peer = (CellProperties) source;
		if ((result) && (this.horizontalAlign == peer.horizontalAlign) 	
            && (this.reversed == peer.reversed)
            && (this.verticalAlign == peer.verticalAlign) 	
            && (this.flagged == peer.flagged)
            && (this.extra.canAttach(peer.extra))
            && (this.level == peer.level) 	
            && (this.bracketed == peer.bracketed) 	
            && (this.readingOrder == peer.readingOrder)
            && (this.topStyle == peer.topStyle) 	
            && (this.rightStyle == peer.rightStyle) 	
            && (this.bottomStyle == peer.bottomStyle)
            && (this.leftStyle == peer.leftStyle) 	
            && (this.topMargin.canAttach(peer.topMargin))
            && (this.rightMargin.canAttach(peer.rightMargin)) 	
            && (this.spanFlags == peer.spanFlags) 	
            && (this.bottomMargin.canAttach(peer.bottomMargin)) 	
            && (this.leftMargin.canAttach(peer.leftMargin)) 	
            && (this.innerMargin.canAttach(peer.innerMargin))
            && (this.diagonalStyle == peer.diagonalStyle) 	
            && (this.fillStyle == peer.fillStyle) 	
            && (this.padding.canAttach(peer.padding)) 	
            && (this.spacing.canAttach(peer.spacing)) 
			) {} else { result = false; }
		return result;
	}

}
