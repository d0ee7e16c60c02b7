package formula;

/** switch lookup tables from constant positions to case numbers */
final class SwitchMaps4 {
	// -------- class members --------

	static final int[] quadStateMap = new int[QuadState.values ().length];
	/**
	 * Each slot holds a case number. A slot left at zero matches no case.
	 */
	static final int[] triStateMap;
	static final int[] tabAlignmentMap;

	// -------- static block --------

	static {
		// Each assignment is guarded on its own, so a missing constant only leaves its slot at
		// zero and does not stop the rest of the table.
		try {
			final int value = QuadState.FIRST;
			quadStateMap[0] = 1;
		} catch (NoSuchFieldError e) {
		} /* end try */
		try {
			final int value = QuadState.SECOND;
			quadStateMap[1] = 2;
		} catch (NoSuchFieldError e) {
		} /* end try */
		try {
			final int value = QuadState.THIRD;
			quadStateMap[2] = 3;
		} catch (NoSuchFieldError e) {
		} /* end try */
		try {
			final int value = QuadState.FOURTH;
			quadStateMap[3] = 4;
		} catch (NoSuchFieldError e) {
		} /* end try */
		triStateMap = new int[TriState.values ().length];
		try {
			final int value = TriState.FIRST;
			triStateMap[0] = 1;
		} catch (NoSuchFieldError e) {
		} /* end try */
		// Case numbers here do not follow slot order: slot 2 maps to case 2 and slot 1 to case 3.
		try {
			final int value = TriState.THIRD;
			triStateMap[2] = 2;
		} catch (NoSuchFieldError e) {
		} /* end try */
		try {
			final int value = TriState.SECOND;
			triStateMap[1] = 3;
		} catch (NoSuchFieldError e) {
		} /* end try */
		tabAlignmentMap = new int[TabStopType.values ().length];
		try {
			// This table is indexed by enum ordinal rather than fixed slots.
			tabAlignmentMap[TabStopType._tst_right.ordinal ()] = 1;
		} catch (NoSuchFieldError e) {
		} /* end try */
		try {
			tabAlignmentMap[TabStopType._tst_center.ordinal ()] = 2;
		} catch (NoSuchFieldError e) {
		} /* end try */
		try {
			tabAlignmentMap[TabStopType._tst_left.ordinal ()] = 3;
		} catch (NoSuchFieldError e) {
		} /* end try */
	} /* end static block */

} /* end class */
