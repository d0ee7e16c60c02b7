package formula;

/**
 * How search text must match a cell: the whole cell, or anywhere in it (the search task's kinds,
 * KindSet).
 */
public final class FindMatch {
    public static final int WHOLE = KindSet.kindOne;
    public static final int CONTAINS = KindSet.kindFour;

    private FindMatch() {}
}
