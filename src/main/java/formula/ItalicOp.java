/*
 * Passes the stored boolean to the text overlay's setLocked on each apply; the constructor
 * overwrites the false default.
 */
package formula;

final class ItalicOp extends ApplyStep {
    private boolean flag;

    @Override
    public final void onReleased() {
    }

    public ItalicOp(boolean value) {
        flag = false;
        flag = value;
    }

    @Override
    public final void apply(ShapeBundle bundle) {
        bundle.getTextOverlay().setLocked(flag);
    }
}
