package formula;

final class CharRecord6 extends TextNode {
	private char value = 0;

	@Override
	public final void onReleased() {
	}

	public CharRecord6() {
		value = '\u0008';
	}

	@Override
	public final boolean readFrom(CharCode code, DataReader reader, int bytesInRecord) {
		this.value = CurrencyData.readChar(reader);
		return true;
	}

	@Override
	public final int getLength(CharCode code) {
		return 2;
	}

	@Override
	public final boolean writeTo(CharCode code, BinaryOutput writer) {
		return CurrencyData.writeChar(writer, value);
	}
}
