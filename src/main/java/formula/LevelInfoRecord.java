/*
 * A record typed RT_LevelInfoAtom whose body holds one int level; getCount adds 4 to the base
 * count for it.
 */
package formula;

final class LevelInfoRecord extends LineStyle {
	private int level = 0;

	@Override
	public final void onReleased() {}

	public LevelInfoRecord() {
		super((byte)0x00, '\0', (char)RecordTypes.RT_LevelInfoAtom.code);
		this.level = 0;
	}

	@Override
	public final boolean readBody(ByteArraySource source, IdCounter counter) {
		boolean ok = true;

		// readBody always reports success, whatever the stream holds.
		this.level = CurrencyData.readInt(source);

		return ok;
	}

	@Override
	public final int getCount() {
		return super.getCount() + 4;
	}

	@Override
	public final boolean writeBody(ByteArrayWriter target, IdCounter counter) {
		boolean complete = true;

		// Writes the same single int that readBody reads.
		complete = complete && CurrencyData.writeInt32(target, this.level);

		return complete;
	}
}
