/*
 * Holds four stripe index constants, 1 to 4; values() returns a copy, so callers cannot change the
 * shared array.
 */
package formula;

public final class StripeIndex
{

	public static final int first = 1;
	public static final int second = 2;
	public static final int third = 3;
	public static final int fourth = 4;
	private static final int[] values = new int[]{1, 2, 3, 4};

	protected StripeIndex()
	{
	}

	public static int[] values()
	{
		return values.clone();
	}

}
