/*
 * Adds nothing to the indexed list base, and release frees nothing.
 */
package formula;

public final class EmptyAtomC extends IndexedListRecord {
    @Override
    public final void onReleased() {
    }
}
