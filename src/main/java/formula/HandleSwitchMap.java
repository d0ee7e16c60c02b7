package formula;

final class HandleSwitchMap {
	
	// Maps a HandleTypes value (minus one) to its switch case number
	static final int[] handleIndexMap = new int[HandleKind.values().length];
	
	static {
		// Each slot is set separately so a missing constant leaves it at 0, which the switches
		// handle as the default case.
		try {
			int left = HandleKind.LEFT;
			handleIndexMap[0] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			int right = HandleKind.RIGHT;
			handleIndexMap[1] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			int middle = HandleKind.MIDDLE;
			handleIndexMap[2] = 3;
		} catch (NoSuchFieldError e) {}
	}
}
