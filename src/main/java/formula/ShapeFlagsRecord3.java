package formula;

public final class ShapeFlagsRecord3 extends DocumentLayoutHelper {
	private boolean flag0;
	private boolean flag2;
	private boolean flag3;
	private boolean flag4;
	private boolean flag6;
	private boolean flag7;
	private boolean flag8;
	private boolean flag9;
	private boolean flag10;
	private boolean flag11;
	private boolean flag12;
	private boolean flag13;
	private boolean flag15;
	private char shapeKind;
	private boolean optionFlag;
	private byte highByte;
	private int intA;
	private int intB;
	private int intC;
	private int intD;
	private char charA;
	private int intE;
	private char charB;
	private char charC;

	public ShapeFlagsRecord3() { super();
	}

	@Override
	public final void onReleased() {
	}

	public final boolean readFrom(ByteArraySource src) {
		char flags = CurrencyData.readChar(src);
		char options = CurrencyData.readChar(src);
		this.flag0 = (flags & 1) != 0;
		this.flag2 = (flags & 4) != 0;
		this.flag3 = (flags & 8) != 0;
		this.flag4 = (flags & 16) != 0;
		this.flag6 = (flags & 64) != 0;
		this.flag7 = (flags & 128) != 0;
		this.flag8 = (flags & 256) != 0;
		this.flag9 = (flags & 512) != 0;
		this.flag10 = (flags & 1024) != 0;
		this.flag11 = (flags & 2048) != 0;
		this.flag12 = (flags & 4096) != 0;
		this.flag13 = (flags & 8192) != 0;
		this.flag15 = (flags & '耀') != 0;
		this.shapeKind = (char)(options & 127);
		this.optionFlag = (options & 128) != 0;
		this.highByte = (byte)(options >>> 8 & 255);
		this.intA = CurrencyData.readInt32(src);
		this.intB = CurrencyData.readInt32(src);
		// reserved value, not kept
		CurrencyData.readInt32(src);
		this.intC = CurrencyData.readInt32(src);
		this.intD = CurrencyData.readInt32(src);
		this.charA = CurrencyData.readChar(src);
		// reserved value, not kept
		CurrencyData.readChar(src);
		this.intE = CurrencyData.readInt32(src);
		this.charB = CurrencyData.readChar(src);
		this.charC = CurrencyData.readChar(src);
		return true;
	}

	public final boolean matchesWriter(ByteArrayWriter dst) {
		char flags = (char)(this.flag0 ? 1 : 0);
		flags |= (char)(this.flag2 ? 4 : 0);
		flags |= (char)(this.flag3 ? 8 : 0);
		flags |= (char)(this.flag4 ? 16 : 0);
		flags |= (char)(this.flag6 ? 64 : 0);
		flags |= (char)(this.flag7 ? 128 : 0);
		flags |= (char)(this.flag8 ? 256 : 0);
		flags |= (char)(this.flag9 ? 512 : 0);
		flags |= (char)(this.flag10 ? 1024 : 0);
		flags |= (char)(this.flag11 ? 2048 : 0);
		flags |= (char)(this.flag12 ? 4096 : 0);
		flags |= (char)(this.flag13 ? 8192 : 0);
		flags |= (char)(this.flag15 ? '耀' : 0);
		char options = (char)(this.shapeKind & 127);
		options |= (char)(this.optionFlag ? 128 : 0);
		options |= (char)(this.highByte << 8);
		boolean ok = true;
		ok = ok && CurrencyData.writeChar(dst, flags);
		ok = ok && CurrencyData.writeChar(dst, options);
		ok = ok && CurrencyData.writeInt32(dst, this.intA);
		ok = ok && CurrencyData.writeInt32(dst, this.intB);
		ok = ok && CurrencyData.writeInt32(dst, 0);
		ok = ok && CurrencyData.writeInt32(dst, this.intC);
		ok = ok && CurrencyData.writeInt32(dst, this.intD);
		ok = ok && CurrencyData.writeChar(dst, this.charA);
		ok = ok && CurrencyData.writeChar(dst, '\u0000');
		ok = ok && CurrencyData.writeInt32(dst, this.intE);
		ok = ok && CurrencyData.writeChar(dst, this.charB);
		ok = ok && CurrencyData.writeChar(dst, this.charC);
		return ok;
	}

}
