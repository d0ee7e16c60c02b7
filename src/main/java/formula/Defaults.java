package formula;

/**
 * Placement codes for XmlElement.addChildOrdinal: a child whose name has no namesake yet goes at
 * the front with NONE and at the end with any other code (the callers name theirs for the element
 * they add).
 */
public final class Defaults {
    public static final int NONE = 0;
    public static final int INSERT_MODE = 1;
    public static final int HEAD_END = 2;
    public static final int TAIL_END = 3;

    private Defaults() {}
}
