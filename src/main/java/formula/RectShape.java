/*
 * Anchored element subclass adding no state, with an empty release hook.
 */
package formula;

public final class RectShape extends AnchoredElement {
    public RectShape(final ShapeData data) {
        super(data);
    }

    @Override
    public final void onReleased() {
    }
}
