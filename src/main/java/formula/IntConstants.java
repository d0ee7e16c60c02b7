/*
 * Holds the integer constants one, two and three as public static fields.
 */
package formula;

public final class IntConstants {
	
	public static final int one = 1;
	public static final int two = 2;
	public static final int three = 3;
	
	private static final int [] valueTable = new int [] { 1, 2, 3 };

	protected IntConstants() {
	}
}
