package formula;

/**
 * Categories the spreadsheet functions are listed under, numbered from one. A category's number
 * less one indexes the category switch maps; INFORMATION has no list of its own and is shown with
 * the general functions.
 */
public final class FunctionCategory {
	public static final int GENERAL = 1;
	public static final int MATHEMATICAL = 2;
	public static final int STATISTICAL = 3;
	public static final int TRIGONOMETRIC = 4;
	public static final int STRING = 5;
	public static final int LOGICAL = 6;
	public static final int DATE_TIME = 7;
	public static final int FINANCIAL = 8;
	public static final int BASE_CONVERSION = 9;
	public static final int INFORMATION = 10;
	public static final int ENGINEERING = 11;
	public static final int LOOKUP_AND_REFERENCE = 12;
	public static final int UNIMPLEMENTED = 13;
	private static final int[] values = new int[] { GENERAL, MATHEMATICAL, STATISTICAL, TRIGONOMETRIC, STRING, LOGICAL,
			DATE_TIME, FINANCIAL, BASE_CONVERSION, INFORMATION, ENGINEERING, LOOKUP_AND_REFERENCE, UNIMPLEMENTED };

	private FunctionCategory() {
	}

	public static int[] values() {
		return values.clone();
	}
}
