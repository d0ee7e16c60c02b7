/*
 * Holds a count that is zero at construction and a dirty flag that the constructor sets to true.
 */
package formula;

public final class Tally extends TextCursor3 {

    public int count = 0;
    public boolean dirty = false;

    public Tally() {
        count = 0;
        dirty = true;
    }
}
