package formula;

final class FlagAtomFour extends LineStyle {

	private boolean flagValue;

	public FlagAtomFour() { super((byte)0, '\u0000', (char)RecordTypes.RT_ShapeFlags10Atom.code);

		this.flagValue = false;
	}

	@Override
	public final void onReleased() {
	}

	@Override
	public final boolean readBody(ByteArraySource src, IdCounter counter) {
		this.flagValue = (CurrencyData.readByte(src) & 4) != 0;
		return true;
	}

	@Override
	public final int getCount() {
		return super.getCount() + 1;
	}

	@Override
	public final boolean writeBody(ByteArrayWriter dst, IdCounter counter) {
		return CurrencyData.writeByte(dst, (byte)(this.flagValue ? 4 : 0));
	}

}
