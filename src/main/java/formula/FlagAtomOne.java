package formula;

final class FlagAtomOne extends LineStyle {

	private boolean flagValue;

	public FlagAtomOne() { super((byte)0, '\u0000', (char)RecordTypes.RT_ShapeAtom.code);

		this.flagValue = false;
	}

	@Override
	public final void onReleased() {
	}

	@Override
	public final boolean readBody(ByteArraySource src, IdCounter counter) {
		this.flagValue = (CurrencyData.readByte(src) & 1) != 0;
		return true;
	}

	@Override
	public final int getCount() {
		return super.getCount() + 1;
	}

	@Override
	public final boolean writeBody(ByteArrayWriter dst, IdCounter counter) {
		return CurrencyData.writeByte(dst, (byte)(this.flagValue ? 1 : 0));
	}

}
