package formula;

/**
 * How search text must match a cell: the whole cell, or anywhere in it.
 */
public final class FindMatch {
    public static final int WHOLE = 0;
    public static final int CONTAINS = 1;

    private FindMatch() {}
}
