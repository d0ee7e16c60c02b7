/*
 * Record whose body is a single flag word. Only bit 0 is kept: readBody stores it in flag and
 * writeBody writes 1 or 0, so any other bits read are not written back.
 */
package formula;

final class FlagRecord extends LineStyle {

	/*
	 * Begin structure data definition
	 */
	private boolean flag = false;

	/*
	 * stop structure data definition
	 */

	public FlagRecord() {
		super((byte) 0, (char) 0, (char) RecordTypes.RT_FilterPrivacyFlags10Atom.code);

		flag = false;
	}

	@Override
	public final void onReleased() {
	}

	@Override
	public final boolean readBody(ByteArraySource stream, IdCounter _parent) {
		boolean res = true;

		long tmp = CurrencyData.readFlagWord(stream);

		flag = (tmp & 0x00000001) != 0;
		return res;
	}

	@Override
	public final boolean writeBody(ByteArrayWriter stm, IdCounter parent) {

		int tmp = flag ? 0x000000001 : 0;

		return CurrencyData.writeFlagWord(stm, tmp);
	}
}
