/*
 * Adds double edge coordinates (left, top, right, bottom) and a width and height, all starting at
 * zero, to an anchored element.
 */
package formula;

public class BoundedShape extends AnchoredElement {
    public double left = 0.0;
    public double top = 0.0;
    public double right = 0.0;
    public double bottom = 0.0;
    public double width = 0.0;
    public double height = 0.0;

    public BoundedShape(final ShapeData data) {
        super(data);
        this.left = 0.0;
        this.top = 0.0;
        this.right = 0.0;
        this.bottom = 0.0;
        this.width = 0.0;
        this.height = 0.0;
    }

    @Override
    public void onReleased() {
    }
}
