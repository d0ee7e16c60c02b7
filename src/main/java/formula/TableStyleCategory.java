package formula;

/**
 * Groups of the built-in table styles: light, medium and dark families.
 */
public final class TableStyleCategory {
    public static final int NONE = 0;
    public static final int LIGHT_GROUP_1 = 1;
    public static final int LIGHT_GROUP_2 = 2;
    public static final int LIGHT_GROUP_3 = 3;
    public static final int MEDIUM_GROUP_1 = 4;
    public static final int MEDIUM_GROUP_2 = 5;
    public static final int MEDIUM_GROUP_3 = 6;
    public static final int MEDIUM_GROUP_4 = 7;
    public static final int DARK_GROUP = 8;

    private TableStyleCategory() {}
}
