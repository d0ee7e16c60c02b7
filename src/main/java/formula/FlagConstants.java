/*
 * Gives FIRST the value 1 and SECOND the value 2, both assigned in the static initializer together
 * with the private counter and levels.
 */
package formula;

public final class FlagConstants {
    public static final int FIRST;
    public static final int SECOND;
    private static int counter;
    private static final int[] levels;

    protected FlagConstants() {
    }

    static {
        counter = 3;
        levels = new int[]{1, 2, 3};
        FIRST = 1;
        SECOND = 2;
    }
}
