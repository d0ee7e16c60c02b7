/*
 * Gives FIRST, SECOND and THIRD the values 1, 2 and 3, assigned in a static initializer together
 * with the private levels array.
 */
package formula;

public final class LayoutConstants {
    public static final int FIRST;
    public static final int SECOND;
    public static final int THIRD;
    private static final int[] levels;

    protected LayoutConstants() {
    }

    static {
        levels = new int[]{1, 2, 3};
        FIRST = 1;
        SECOND = 2;
        THIRD = 3;
    }
}
