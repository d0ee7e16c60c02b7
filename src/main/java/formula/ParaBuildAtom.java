/*
 * Reads and writes a 16-byte body after the base record: a 4-byte build mode code, a 4-byte build
 * level, four single-byte fields and a 4-byte delay time. readBody, getCount and writeBody must
 * agree on this order and these sizes. The constructor passes the paragraph-build record type code
 * to the base class.
 */
package formula;

/**
 * Paragraph build record holding a build mode, a build level, four flag bytes and a delay time.
 */
final class ParaBuildAtom extends LineStyle {
	private ParagraphBuild mode = ParagraphBuild.TLPB_AllAtOnce;
	private int buildLevel = 0;
	private byte animBackground = 0;
	private byte reverse = 0;
	private byte userSetAnimBackground = 0;
	private byte automatic = 0;
	private int delayTime = 0;

	public ParaBuildAtom() {
		super((byte) 1, '\0', (char) RecordTypes.RT_ParaBuildAtom.code);
		mode = ParagraphBuild.TLPB_AllAtOnce;
		buildLevel = 0;
		animBackground = 0;
		reverse = 0;
		userSetAnimBackground = 0;
		automatic = 0;
		delayTime = 0;
	}

	@Override
	public final void onReleased() {
		
	}

	@Override
	public final boolean readBody(final ByteArraySource dataSource, final IdCounter context) {
		final int value = CurrencyData.readInt32(dataSource);
		// The raw code becomes a mode through ParagraphBuild.fromValue, which decides what an
		// unknown code turns into.
		mode = ParagraphBuild.fromValue(value);

		buildLevel = CurrencyData.readIntFrom(dataSource);

		this.animBackground = CurrencyData.readByteFrom(dataSource);
		this.reverse = CurrencyData.readByteFrom(dataSource);
		this.userSetAnimBackground = CurrencyData.readByteFrom(dataSource);
		this.automatic = CurrencyData.readByteFrom(dataSource);

		delayTime = CurrencyData.readIntFrom(dataSource);
		// Returns true unconditionally; the result does not reflect the reads.
		return true;
	}

	@Override
	public final int getCount() {
		// Adds 4 + 4 + 1 + 1 + 1 + 1 + 4 = 16 bytes to the base count, matching the fields
		// writeBody emits.
		int size = super.getCount();
		size += 4; // build type
		size += 4;
		size += 1;
		size += 1;
		size += 1;
		size += 1;
		size += 4;
		return size;
	}

	@Override
	public final boolean writeBody(final ByteArrayWriter seekWriter, final IdCounter context) {
		// Writes the fields in the order readBody reads them. The first failed write
		// short-circuits the rest and makes the result false.
		boolean matched = CurrencyData.writeInt32(seekWriter, this.mode.value);
		matched = (matched && CurrencyData.writeInt32(seekWriter, buildLevel));
		matched = (matched && CurrencyData.writeByte(seekWriter, this.animBackground));
		matched = (matched && CurrencyData.writeByte(seekWriter, this.reverse));
		matched = (matched && CurrencyData.writeByte(seekWriter, this.userSetAnimBackground));
		matched = (matched && CurrencyData.writeByte(seekWriter, this.automatic));
		matched = (matched && CurrencyData.writeInt32(seekWriter, delayTime));
		return matched;

	}

}
