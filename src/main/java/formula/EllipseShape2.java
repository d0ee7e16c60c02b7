/*
 * Subclass of ShapeBase5 adding no state; its release hook does nothing.
 */
package formula;

public final class EllipseShape2 extends ShapeBase5 {
    public EllipseShape2(final ShapeData data) {
        super(data);
    }

    @Override
    public final void onReleased() {
    }
}
