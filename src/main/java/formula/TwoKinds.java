/*
 * Declares kind 2 as a constant beside a private, non-final default of 1. Both are kept in a
 * private array, which holds the default's value at class load.
 */
package formula;

public final class TwoKinds {

	private static int defaultValue = 1;

	public static final int kindTwo = 2;
	private static final int[] kindValues = new int[] { defaultValue, kindTwo };

	protected TwoKinds() {
	}

}
