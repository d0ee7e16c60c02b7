/*
 * Declares the int constants 1 and 2 and also keeps both in a private array.
 */
package formula;

public final class TwoKindPair {

	public static final int kindOne = 1;
	public static final int kindTwo = 2;
	private static final int[] kindValues = new int[] {
			kindOne, kindTwo };

	protected TwoKindPair() {
	}

}
