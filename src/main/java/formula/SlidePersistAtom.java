package formula;

final class SlidePersistAtom extends LineStyle {
	public int slideId;
	public boolean editedFlag;
	public int persistIndex;

	public SlidePersistAtom() {
		super((byte) 0, (char) 0, (char) RecordTypes.RT_SlidePersistAtom.code);
		slideId = 0;
		editedFlag = false;
		persistIndex = 0;
	}

	@Override
	public final void onReleased() {}

	@Override
	public final boolean accepts(final ByteArraySource stream, final IdCounter context) {
		// Reads five ints in this order. Only bit 0x4 of the second is kept, and the third and
		// fifth are discarded.
		slideId = CurrencyData.readIntField(stream);
		final int flags = CurrencyData.readIntField(stream);
		editedFlag = ((flags & 0x4) != 0x0);
		CurrencyData.readIntField(stream);
		persistIndex = CurrencyData.readIntField(stream);
		CurrencyData.readIntField(stream);
		return true;
	}

	@Override
	public final boolean allowsDrop(final ByteArrayWriter output, final IdCounter context) {
		boolean valid = CurrencyData.writeBit(output, slideId);
		// Discarded fields are written back as zero, so only bit 0x4 of the flags survives a round
		// trip.
		final int flags = editedFlag ? 4 : 0;
		valid = (valid && CurrencyData.writeBit(output, flags));
		valid = (valid && CurrencyData.writeBit(output, 0));
		valid = (valid && CurrencyData.writeBit(output, persistIndex));
		valid = (valid && CurrencyData.writeBit(output, 0));
		return valid;
	}
}
