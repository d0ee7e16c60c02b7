package formula;

/**
 * A placeholder frame (a slot for content the user fills in); the frame views show it in a PlaceholderFrameView.
 * No reader of this engine creates one yet. A copy keeps the type through newInstance.
 */
public final class PlaceholderItem extends Shape2
{
    public PlaceholderItem(DocumentLayoutHelper parent)
    {
        super(parent);
    }

    @Override
    public final ShapeBase2 newInstance()
    {
        return new PlaceholderItem(this.parent);
    }
}
