package formula;

/**
 * Maps a section's page border display mode (Section.displayMode, value - 1) to the case used in
 * switches: 1 every page (Constants.FIRST), 2 the first page only (SECOND), 3 every page but the
 * first (THIRD).
 */
public final class BorderDisplaySwitch
{
    public static final int[] map = new int[3];

    static
    {
        map[Constants.FIRST - 1] = 1;
        map[Constants.SECOND - 1] = 2;
        map[Constants.THIRD - 1] = 3;
    }
}
