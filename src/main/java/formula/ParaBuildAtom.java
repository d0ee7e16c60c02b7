package formula;

/**
 * Paragraph build record holding a build mode, a count, four flag bytes and a trailing int.
 */
final class ParaBuildAtom extends LineStyle {
	private ParagraphBuild mode = ParagraphBuild.TLPB_AllAtOnce;
	private int count = 0;
	private byte flag1 = 0;
	private byte flag2 = 0;
	private byte flag3 = 0;
	private byte flag4 = 0;
	private int extra = 0;

	public ParaBuildAtom() {
		super((byte) 1, '\0', (char) RecordTypes.RT_ParaBuildAtom.code);
		mode = ParagraphBuild.TLPB_AllAtOnce;
		count = 0;
		flag1 = 0;
		flag2 = 0;
		flag3 = 0;
		flag4 = 0;
		extra = 0;
	}

	@Override
	public final void onReleased() {
		
	}

	/**
	 * The field order here must match matchesAll.
	 */
	@Override
	public final boolean accepts(final ByteArraySource dataSource, final IdCounter context) {
		// The mode is read as an unsigned 16-bit value and mapped through
		// ParagraphBuild.fromValue.
		final int value = CurrencyData.readUnsignedShortFrom(dataSource);
		mode = ParagraphBuild.fromValue(value);

		count = CurrencyData.readIntFrom(dataSource); // count

		this.flag1 = CurrencyData.readByteFrom(dataSource);
		this.flag2 = CurrencyData.readByteFrom(dataSource);
		this.flag3 = CurrencyData.readByteFrom(dataSource);
		this.flag4 = CurrencyData.readByteFrom(dataSource);

		extra = CurrencyData.readIntFrom(dataSource);
		return true;
	}

	/**
	 * Adds 16 bytes to the base size: 4 + 4 + four single bytes + 4.
	 */
	@Override
	public final int getCount() {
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

	/**
	 * Compares the fields in read order; a mismatch short-circuits the rest.
	 */
	@Override
	public final boolean allowsDrop(final ByteArrayWriter seekWriter, final IdCounter context) {
		boolean matched = CurrencyData.matchesValue(seekWriter, this.mode.value);
		matched = (matched && CurrencyData.matchesInt(seekWriter, count));
		matched = (matched && CurrencyData.matchesByte(seekWriter, this.flag1));
		matched = (matched && CurrencyData.matchesByte(seekWriter, this.flag2));
		matched = (matched && CurrencyData.matchesByte(seekWriter, this.flag3));
		matched = (matched && CurrencyData.matchesByte(seekWriter, this.flag4));
		matched = (matched && CurrencyData.matchesInt(seekWriter, extra));
		return matched;

	}

}
