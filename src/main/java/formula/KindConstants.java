/*
 * Declares the int constants 1, 2 and 3 and also keeps them together in a private array.
 */
package formula;

public final class KindConstants {

	public static final int kindOne = 1;
	public static final int kindTwo = 2;
	public static final int kindThree = 3;
	private static final int[] kindValues = new int[] {
			kindOne, kindTwo,
			kindThree };

	protected KindConstants() {
	}

}
