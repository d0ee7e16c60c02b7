package formula;

/**
 * A frame with no content of its own; the frame views show it in an EmptyFrameView.
 * No reader of this engine creates one yet. A copy keeps the type through newInstance.
 */
public final class EmptyItem extends Shape2
{
    public EmptyItem(DocumentLayoutHelper parent)
    {
        super(parent);
    }

    @Override
    public final ShapeBase2 newInstance()
    {
        return new EmptyItem(this.parent);
    }
}
