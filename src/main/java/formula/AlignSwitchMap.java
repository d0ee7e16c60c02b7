/*
 * Builds a lookup from each TabStopType ordinal to a case number from 1 to 5, for use in switches
 * over tab-stop alignment.
 */
package formula;

public final class AlignSwitchMap {

	// Maps a TabStopType ordinal to its switch case number
	public static final int[] alignIndexMap = new int[TabStopType.values().length];

	static {
		// Each entry has its own try, so a missing constant leaves only its own slot at 0, and 0
		// matches no case.
		try {
			alignIndexMap[TabStopType._tst_left.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			alignIndexMap[TabStopType._tst_right.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			alignIndexMap[TabStopType._tst_center.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			alignIndexMap[TabStopType._tst_decimal.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			alignIndexMap[TabStopType._tst_bar.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
	}
}
