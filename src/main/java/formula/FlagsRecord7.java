package formula;

/**
 * Four-byte record: a char of flag bits, then one short whose target field depends on flag2.
 */
final class FlagsRecord7 extends TextNode {
	private boolean flag1 = false;

	private boolean flag2 = false;

	private boolean flag4 = false;

	private boolean flag8 = false;

	private short normalValue = 0;

	private short altValue = 0;

	@Override
	public final void onReleased() {
	}

	public FlagsRecord7() {
		flag1 = false;
		flag2 = false;
		flag4 = false;
		flag8 = false;
		// Both values default to 300. A read overwrites only the one selected by flag2, so the
		// other keeps its earlier value.
		normalValue = (300);
		altValue = (300);
	}

	@Override
	public final boolean readFrom(CharCode code, DataReader reader, int bytesInRecord) {
		// Read the flags.
		char flags = CurrencyData.readChar2(reader);
		this.flag1 = (flags & (char) 1) != 0;
		this.flag2 = (flags & (char) 2) != 0;
		this.flag4 = (flags & (char) 4) != 0;
		this.flag8 = (flags & (char) 8) != 0;

		// Read the value element, which refers to a different field
		// depending on whether or not flag2 is set.
		if (!flag2)
			normalValue = CurrencyData.readShort(reader);
		else
			altValue = CurrencyData.readShort(reader);
		return true;
	}

	@Override
	public final int getLength(CharCode code) {
		// Two bytes of flags plus the single short; the value not selected by flag2 is never
		// written.
		return 4;
	}

	@Override
	public final boolean writeTo(CharCode code, BinaryOutput writer) {
		// Write flags.
		char flags = 0;
		// Only bits 1, 2, 4 and 8 are kept, so a read value of 0x13 is written back as 0x03.
		flags |= flag1 ? (char) 1 : (char) 0;
		flags |= flag2 ? (char) 2 : (char) 0;
		flags |= flag4 ? (char) 4 : (char) 0;
		flags |= flag8 ? (char) 8 : (char) 0;

		boolean b = true;
		b = CurrencyData.writeCharAlias(writer, flags);

		// Write the value element, which refers to a different field
		// depending on whether or not flag2 is set.
		if (!flag2)
			b = (b ? CurrencyData.writeShort(writer, normalValue) : false);
		else
			b = (b ? CurrencyData.writeShort(writer, altValue) : false);
		return b;
	}
}
