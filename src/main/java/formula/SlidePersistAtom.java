/*
 * Holds a slide persist record body: five 32-bit fields in the order persist id, flags, an ignored
 * field, slide id and another ignored field. Only bit 0x4 of the flags is kept.
 */
package formula;

final class SlidePersistAtom extends LineStyle {
	public int persistId;
	public boolean nonOutlineData;
	public int slideId;

	public SlidePersistAtom() {
		super((byte) 0, (char) 0, (char) RecordTypes.RT_SlidePersistAtom.code);
		persistId = 0;
		nonOutlineData = false;
		slideId = 0;
	}

	@Override
	public final void onReleased() {}

	@Override
	public final boolean readBody(final ByteArraySource stream, final IdCounter context) {
		persistId = CurrencyData.readIntField(stream);
		final int flags = CurrencyData.readIntField(stream);
		// Other flag bits are dropped, so writing back emits only 4 or 0.
		nonOutlineData = ((flags & 0x4) != 0x0);
		CurrencyData.readIntField(stream);
		slideId = CurrencyData.readIntField(stream);
		CurrencyData.readIntField(stream);
		// Reading always reports success; writeBody stops at the first failed write.
		return true;
	}

	@Override
	public final boolean writeBody(final ByteArrayWriter output, final IdCounter context) {
		boolean valid = CurrencyData.writeInt32(output, persistId);
		final int flags = nonOutlineData ? 4 : 0;
		valid = (valid && CurrencyData.writeInt32(output, flags));
		valid = (valid && CurrencyData.writeInt32(output, 0));
		valid = (valid && CurrencyData.writeInt32(output, slideId));
		valid = (valid && CurrencyData.writeInt32(output, 0));
		return valid;
	}
}
