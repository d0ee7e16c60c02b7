/*
 * Shape data subclass with no state of its own; its release hook does nothing.
 */
package formula;

final class PlaceholderRecord extends ShapeData {

    public PlaceholderRecord() {}

    @Override
    public final void onReleased() {}
}
