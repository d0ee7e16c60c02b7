/*
 * An atom holding two 32-bit integers, read and written in the same order. readBody always reports
 * success.
 */
package formula;

final class IndexPairAtom extends LineStyle {
	private int first;
	private int second;

	public IndexPairAtom() {
		super((byte) 0, (char) 0, (char) RecordTypes.RT_CommentIndex10Atom.code);
		this.first = 0;
		this.second = 0;
	}

	@Override
	public final void onReleased() {
	}

	@Override
	public final boolean readBody(ByteArraySource input, IdCounter counter) {
		this.first = CurrencyData.readInt32(input);
		this.second = CurrencyData.readInt32(input);
		return true;
	}

	@Override
	public final boolean writeBody(ByteArrayWriter output, IdCounter counter) {
		return (CurrencyData.writeIntValue(output, this.first))
				&& (CurrencyData.writeIntValue(output, this.second));
	}
}
