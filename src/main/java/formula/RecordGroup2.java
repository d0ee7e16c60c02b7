/*
 * An atom body made of a 32-bit flags value, a RecordAccumulator and an IntPairRecord2, read and
 * written in that order. The accumulator and the pair are created with the atom and released in
 * onReleased.
 */
package formula;

final class RecordGroup2 extends LineStyle {
	private int flags;
	private RecordAccumulator accumulator;
	private IntPairRecord2 pair;

	public RecordGroup2() {
		super(
				(byte) 0, 
				(char) 0, 
				(char) RecordTypes.RT_Comment10Atom.code);
		this.flags = 0;
		this.accumulator = new RecordAccumulator();
		this.pair = new IntPairRecord2();
	}

	@Override
	public final void onReleased() {
		if (this.accumulator != null) {
			this.accumulator.release();
			this.accumulator = null;
		}
		if (this.pair != null) {
			this.pair.release();
			this.pair = null;
		}
	}

	@Override
	public final boolean readBody(ByteArraySource input, IdCounter counter) {
		boolean flag = true;
		// The flags are read without a check, so a failure can only come from the accumulator.
		this.flags = CurrencyData.readInt32(input);
		// the pair's own read result does not affect the outcome
		if (this.accumulator.read(input)) {
			this.pair.read(input);
		} else {
			flag = false;
		}
		return flag;
	}

	@Override
	public final boolean writeBody(ByteArrayWriter output, IdCounter counter) {
		// The && stops at the first part that fails, so later parts are not written.
		return (CurrencyData.writeIntValue(output, this.flags))
				&& (this.accumulator.write(output))
				&& (this.pair.write(output));
	}
}
