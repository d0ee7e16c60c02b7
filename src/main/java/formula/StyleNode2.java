/*
 * Plain linked-list node holding data fields; the byte argument is ignored.
 */
package formula;

final class StyleNode2 {
    public StyleNode2 next;
    public int count;
    public int index;
    public int level;
    public String label;
    public float weight;

    private StyleNode2() {
    }

    StyleNode2(byte ignored) {
        this();
    }
}
