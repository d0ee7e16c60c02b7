/*
 * Integer handle kinds 1 to 3. values() hands out a copy, so the shared array stays unchanged.
 */
package formula;

public final class HandleKind {
	public static final int LEFT = 1;
	public static final int RIGHT = 2;
	public static final int MIDDLE = 3;
	private static final int[] values = new int[] { LEFT, RIGHT, MIDDLE };

	protected HandleKind() {}

	public static int[] values() {
		return values.clone();
	}
}
