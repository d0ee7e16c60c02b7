/*
 * Holds one row entry: its index, its placeholder container and the display text ElementList built
 * for it.
 */
package formula;

public final class CellRef {
    public int index;
    public final PlaceholderContainer key;
    public final String text;

    public CellRef(int index, PlaceholderContainer key, String text) {
        this.index = index;
        this.key = key;
        this.text = text;
    }
}
