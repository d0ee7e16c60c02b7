/*
 * An indexed node holding a string, retained on construction and released, then cleared, when the
 * node is released.
 */
package formula;

final class ImageNode extends IndexedNode
{
    private StringValue image = null;
    public ImageNode(BlockContainer owner, int index, StringValue text) {
        super(owner,index);
        image = text != null ? (StringValue)text.retain() : null;
    }
    @Override
    public final void onReleased() {
        if (image != null) {
            image.release();
            image = null;
        }
    }
    public final StringValue getImage() {
        return image;
    }
}
