/*
 * Chooses the child container from the record type in the current style: slide and main-master
 * records map to two container types. Any other type returns false and leaves child untouched.
 */
package formula;

final class SlideRecordFactory extends ChainAtom {
	public SlideRecordFactory() {}

	@Override
	public final boolean selectChild(final ByteArraySource stram, final DrawingState state) {
		boolean valid = true;
		switch (RecordTypes.fromCode(style.recordType)) {
			case RT_Slide: {
				child = new SlideContainer4();
				break;
			}
			case RT_MainMaster: {
				child = new SlideContainer();
				break;
			}
			default: {
				valid = false;
				break;
			}
		}
		return valid;
	}
}
