package formula;

/**
 * Shader uniform ids; the location of a uniform is stored at index id - 1.
 */
public final class UniformIndex extends Object {
	public static final int MODEL_VIEW = 1;
	/**
	 * Id 2 is never looked up, so slot 1 of the location array stays unused.
	 */
	private static int RESERVED = 2;
	public static final int BRIGHTNESS = 3;
	public static final int ASPECT = 4;
	public static final int ORIGIN = 5;
	public static final int ROTATION = 6;
	public static final int ALPHA = 7;
	/**
	 * This is one past the last id, so arrays sized COUNT - 1 hold ids 1 to 7.
	 */
	public static final int COUNT = 8;
	private static final int[] VALUES = { 1, 2, 3, 4, 5, 6, 7, 8 };

	protected UniformIndex() {
		super();
	}
}
