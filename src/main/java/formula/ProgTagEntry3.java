/*
 * Chain atom that picks its child from the header's record type. RT_ProgStringTag gets a string
 * tag container, and every other type gets a binary container. Selection never fails.
 */
package formula;

final class ProgTagEntry3 extends ChainAtom {

	public ProgTagEntry3() {

	}

	/*
	 * Returns
	 * 	If the type select succeeded
	 */
	@Override
	public final boolean selectChild(ByteArraySource src, DrawingState depth) {

		if (style.recordType == (char) RecordTypes.RT_ProgStringTag.code)
			child = new ProgStringTagContainer();
		else
			child = new ProgBinaryContainer();
		return true;
	}

}
