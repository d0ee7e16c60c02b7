/*
 * Layout node with no data of its own; newInstance returns a fresh empty one, and release has
 * nothing to free.
 */
package formula;

public final class EmptyRecord9 extends LayoutNode {
    public EmptyRecord9() {
    }

    // Required overrides.
    @Override
    public final void onReleased() {
    }

    @Override
    public final LayoutNode newInstance() {
        return new EmptyRecord9();
    }
}
