package formula;

/**
 * How a grammar group matches its items: the first that matches (ANY), all in order (ALL), or
 * only the last one (SINGLE).
 */
public final class GroupMode {
    public static final int ANY = 0;
    public static final int ALL = 1;
    public static final int SINGLE = 2;

    private GroupMode() {}
}
