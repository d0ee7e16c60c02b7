/*
 * An IdCounter whose release hook does nothing.
 */
package formula;

final class PlaceholderShape extends IdCounter {
    public PlaceholderShape() {
    }

    @Override
    public final void onReleased() {
    }
}
