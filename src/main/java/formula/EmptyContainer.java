/*
 * Adds nothing to the prefixed chunk base, and release frees nothing.
 */
package formula;

public final class EmptyContainer extends PrefixedChunkRecord {
    @Override
    public final void onReleased() {
    }
}
