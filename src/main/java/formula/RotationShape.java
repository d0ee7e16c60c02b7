/*
 * Anchored element carrying one double amount, set to zero on creation, and doing no release work.
 */
package formula;

public final class RotationShape extends AnchoredElement {
    public double amount = 0.0;

    public RotationShape(final ShapeData data) {
        super(data);
        this.amount = 0.0;
    }

    @Override
    public final void onReleased() {
    }
}
