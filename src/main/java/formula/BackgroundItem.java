package formula;

/**
 * A page or slide background drawn as a shape; the frame views show it in a DefaultPageView.
 * No reader of this engine creates one yet. A copy keeps the type through newInstance.
 */
public final class BackgroundItem extends Shape2
{
    public BackgroundItem(DocumentLayoutHelper parent)
    {
        super(parent);
    }

    @Override
    public final ShapeBase2 newInstance()
    {
        return new BackgroundItem(this.parent);
    }
}
