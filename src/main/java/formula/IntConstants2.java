/*
 * Holds two int kind constants, 1 and 2, and an array of both.
 */
package formula;

public final class IntConstants2 {

	public static final int KIND_ONE = 1;
	public static final int KIND_TWO = 2;
	private static final int[] KIND_VALUES = new int[] {KIND_ONE, KIND_TWO};

	protected IntConstants2() { }
}
