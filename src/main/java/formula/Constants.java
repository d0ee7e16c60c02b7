package formula;

/**
 * An enum with no members cannot be instantiated, so it serves only as a holder for these int
 * constants.
 */
public enum Constants {
	;
	public static final int FIRST = 1;
	public static final int SECOND = 2;
	public static final int THIRD = 3;
	private static final int[] ALL = {1, 2, 3};
	// Section.offsetFrom: page borders measured from the page edge (LineColors.DEFAULT: from the text)
	public static final int PAGE_EDGE = 1;
}
