/*
 * Parses a fill element. It first reads the dpi and rotWithShape attributes as text, then puts the
 * a:blip, a:srcRect, a:stretch and a:tile children into their own slots, passing rootNode to each
 * parser. onReleased frees every slot that was set and nulls it.
 */
package formula;

final class BlipFillProperties extends DrawingObjectBase
{
    private StringValue dpi = null;
    private StringValue rotWithShape = null;
    private BlipEffectsContext blip = null;
    private SimpleContainer srcRect = null;
    private SimpleContainer stretch = null;
    private SimpleContainer tile = null;

    /**
     * Private; parseBlipFill is the only creator, and all six slots stay null unless the element
     * supplies them.
     */
    private BlipFillProperties(XmlElement element)
    {
        super(element);
        this.dpi = null;
        this.rotWithShape = null;
        this.blip = null;
        this.srcRect = null;
        this.stretch = null;
        this.tile = null;
    }

    @Override
    public final void onReleased()
    {
        if (this.dpi != null) {
            this.dpi.release();
            this.dpi = null;
        }
        if (this.rotWithShape != null) {
            this.rotWithShape.release();
            this.rotWithShape = null;
        }
        if (this.blip != null) {
            this.blip.release();
            this.blip = null;
        }
        if (this.srcRect != null) {
            this.srcRect.release();
            this.srcRect = null;
        }
        if (this.stretch != null) {
            this.stretch.release();
            this.stretch = null;
        }
        if (this.tile != null) {
            this.tile.release();
            this.tile = null;
        }
    }

    public static BlipFillProperties parseBlipFill(XmlElement element, ShapeContext rootNode)
    {
        BlipFillProperties props = new BlipFillProperties(element);
        // One holder is reused for both attributes, with takeText called straight after each read
        // and before the next read; the holder is released once both are done.
        ValueHolder holder = new ValueHolder();

        element.getAttributeValue("dpi", holder);
        props.dpi = holder.takeText();
        element.getAttributeValue("rotWithShape", holder);
        props.rotWithShape = holder.takeText();
        holder.release();

        ValueList children = element.children;
        int count = CurrencyData.listCount(children);

        // Children other than the four known tags are skipped. A repeated tag leaves its slot
        // holding the last one parsed.
        for (int i = 0; i < count; i++) {
            XmlElement child = (XmlElement) CurrencyData.getItemAt(children, i);
            if (child.equalsString("a:blip"))
            {
                props.blip = BlipEffectsContext.create(child, rootNode);
            }
            else if (child.equalsString("a:srcRect"))
            {
                props.srcRect = PictureEffect.parse(child, rootNode);
            }
            else if (child.equalsString("a:stretch"))
            {
                props.stretch = BackgroundFillRect.parse(child, rootNode);
            }
            else if (child.equalsString("a:tile"))
            {
                props.tile = Transform2D.parse(child, rootNode);
            }
        }

        return props;
    }
}
