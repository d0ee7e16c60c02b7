/*
 * An IndexedNode with an owner and an index and nothing of its own.
 */
package formula;

final class ParagraphWrapper extends IndexedNode
{
    public ParagraphWrapper(BlockContainer owner, int value) {
        super(owner, value);
    }
    @Override
    public final void onReleased() {
    }

}
