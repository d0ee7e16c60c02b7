/*
 * Non-final anchored element subclass adding no state; onReleased is empty and can be overridden.
 */
package formula;

class ShapeBase5 extends AnchoredElement {
    public ShapeBase5(final ShapeData data) {
        super(data);
    }

    @Override
    public void onReleased() {
    }
}
