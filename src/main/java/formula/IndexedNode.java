/*
 * Output node carrying a fixed index given at construction; its start offset is fixed at 0 and
 * subclasses cannot override it.
 */
package formula;

class IndexedNode extends ElementNode
{
    private int index = 0;

    public IndexedNode(BlockContainer owner, int index2) {
        super(owner);
        index = index2;
    }

    @Override
    public void onReleased() {
    }

    @Override
    public final int getStart() {
        return 0;
    }

    public final int getIndex() {
        return index;
    }
}
