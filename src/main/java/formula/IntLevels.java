/*
 * Constants-only class whose static block sets ONE to 1 and fills the private mode, level and
 * levels values; its protected constructor allows instances only from within the package.
 */
package formula;

public final class IntLevels
{
    private static int mode;

    private static int level;

    private static final int[] levels;

    public static final int ONE;

    protected IntLevels()
    {
    }

    static 
    {
        ONE = 1;
        mode = 2;
        level = 3;
        levels = new int[]{1, 2, 3};
    }
}
