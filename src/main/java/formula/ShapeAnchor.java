/*
 * A Head built from a paragraph and a hidden flag. reset does nothing, and getCount always returns
 * 0, whatever count holds.
 */
package formula;

public final class ShapeAnchor extends Head {
    public int count = 0;
    public boolean hidden = false;

    public ShapeAnchor(Paragraph3 paragraph3, boolean bl) {
        super(paragraph3);
        this.count = 0;
        this.hidden = bl;
    }

    @Override
    public final void reset() {
    }

    @Override
    public final int getCount() {
        return 0;
    }
}
