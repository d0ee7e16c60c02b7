package formula;

/**
 * Colour of a compound-file directory entry in the red-black tree of its siblings; value is the
 * byte stored in the entry.
 */
public enum ColorIndex {
    de_red(0),
    de_black(1);

    public final int value;

    private ColorIndex(int value) {
        this.value = value;
    }
}
