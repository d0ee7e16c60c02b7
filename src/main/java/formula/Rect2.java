/*
 * A rectangle with position, size, offsets and a saved base size, plus hidden and locked flags and
 * an optional parent. It derives its right and bottom edges, can duplicate its geometry, and can
 * snapshot its current size as the base.
 */
package formula;

final class Rect2 extends DocumentLayoutHelper {

    private Rect2 parent;
    public boolean hidden;
    public boolean locked;
    public double flagC;
    public double x;
    public double y;
    public double width;
    public double height;
    public double offsetX;
    public double offsetY;
    public double baseWidth;
    public double baseHeight;

    public Rect2() {
        super();
        parent = null;
        hidden = false;
        locked = false;
        flagC = 0.0;
        x = 0.0;
        y = 0.0;
        width = 0.0;
        height = 0.0;
        offsetX = 0.0;
        offsetY = 0.0;
        baseWidth = 0.0;
        baseHeight = 0.0;
    }

    public Rect2(Rect2 parent) {
        super();
        this.parent = parent;
        hidden = false;
        locked = false;
        flagC = 0.0;
        x = 0.0;
        y = 0.0;
        width = 0.0;
        height = 0.0;
        offsetX = 0.0;
        offsetY = 0.0;
        baseWidth = 0.0;
        baseHeight = 0.0;
    }

    @Override
    public final void onReleased() {
    }

    /**
     * Right edge as x plus width; x 10 and width 5 give 15. getBottom does the same with y and
     * height.
     */
    public final double getRight() {
        return x + width;
    }

    public final double getBottom() {
        return y + height;
    }

    public final void setBounds(double l, double t, double w, double h) {
        x = l;
        y = t;
        width = w;
        height = h;
    }

    // Copies the geometry; the flags and flagC start out cleared.
    public final Rect2 copy() {
        Rect2 r = new Rect2(parent);
        copyTo(r);
        return r;
    }

    /**
     * The target's hidden, locked and flagC values are left as they were.
     */
    private void copyTo(Rect2 r) {
        r.x = x;
        r.y = y;
        r.width = width;
        r.height = height;
        r.offsetX = offsetX;
        r.offsetY = offsetY;
        r.baseWidth = baseWidth;
        r.baseHeight = baseHeight;
    }

    // Capture the current extent as the base size.
    public final void resetBase() {
        // The offsets are zeroed along with the snapshot; a 40 by 20 rectangle ends with base 40
        // by 20 and offsets 0.
        offsetX = 0;
        offsetY = 0;
        baseWidth = width;
        baseHeight = height;
    }
}
