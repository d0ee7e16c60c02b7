/*
 * Adds nothing to the bool list base, and release frees nothing.
 */
package formula;

public final class EmptyMarkerAtomB extends BoolListRecord {
    @Override
    public final void onReleased() {
    }
}
