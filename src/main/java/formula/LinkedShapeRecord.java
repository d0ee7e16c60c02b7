/*
 * A record typed RT_LinkedShape10Atom whose body is two ints, firstId then secondId. readBody
 * reads them in that order and always reports success, and onReleased only defers to the base
 * class.
 */
package formula;

final class LinkedShapeRecord extends LineStyle {
	private int firstId = 0;
	private int secondId = 0;

	@Override
	public final void onReleased() {
		super.onReleased();
	}

	public LinkedShapeRecord() {
		super((byte)0x00, '\0', (char)RecordTypes.RT_LinkedShape10Atom.code);
		this.firstId = 0;
		this.secondId = 0;
	}

	@Override
	public final boolean readBody(ByteArraySource source, IdCounter counter) {
		boolean ok = true;

		this.firstId = CurrencyData.readInt(source);
		this.secondId = CurrencyData.readInt(source);

		return ok;
	}

	@Override
	public final boolean writeBody(ByteArrayWriter target, IdCounter counter) {
		boolean complete = true;

		// The write order must match the read order in readBody.
		complete = complete && CurrencyData.writeInt32(target, this.firstId);
		complete = complete && CurrencyData.writeInt32(target, this.secondId);

		return complete;
	}
}
