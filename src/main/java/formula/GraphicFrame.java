/*
 * Represents a graphic frame element: its fPublished and macro attributes, the graphic content,
 * non-visual properties and transform. Like the connector, it can be built unparsed through its
 * public constructor for deferred loading, or filled by parse.
 */
package formula;

final class GraphicFrame extends DrawingObjectBase
{
    private StringValue published;
    private StringValue macro;
    private SimpleContainer graphic;
    private NonVisualGraphicFrameProps nonVisualProps;
    /**
     * Position and size, taken from the "xdr:xfrm" child.
     */
    private Transform transform;

    public GraphicFrame(XmlElement xmlNode)
    {
        super(xmlNode);
        this.published = null;
        this.macro = null;
        this.graphic = null;
        this.nonVisualProps = null;
        this.transform = null;
    }

    /**
     * Each of the five fields is released only if set, so a deferred wrapper, whose fields are all
     * null, releases nothing here.
     */
    @Override
    public final void onReleased()
    {
        if (this.published != null)
        {
            this.published.release();
            this.published = null;
        }
        if (this.macro != null)
        {
            this.macro.release();
            this.macro = null;
        }
        if (this.graphic != null)
        {
            this.graphic.release();
            this.graphic = null;
        }
        if (this.nonVisualProps != null)
        {
            this.nonVisualProps.release();
            this.nonVisualProps = null;
        }
        if (this.transform != null)
        {
            this.transform.release();
            this.transform = null;
        }
    }

    /**
     * Attributes come first, with one holder reused and released before the children are scanned.
     * Only "xdr:graphic", "xdr:nvGraphicFramePr" and "xdr:xfrm" are recognised; other children are
     * skipped, and for a repeated name the last one parsed is kept.
     */
    public static GraphicFrame parse(XmlElement xmlNode, ShapeContext shapeContext)
    {
        GraphicFrame hswnew_Owner = new GraphicFrame(xmlNode);
        ValueHolder attrValue = new ValueHolder();
        xmlNode.getAttributeValue("fPublished", attrValue);
        hswnew_Owner.published = attrValue.takeText();
        xmlNode.getAttributeValue("macro", attrValue);
        hswnew_Owner.macro = attrValue.takeText();
        attrValue.release();
        ValueList eleArray = xmlNode.children;
        int eleCount = CurrencyData.sizeOf(eleArray);
        for (int i = 0; i < eleCount; i++)
        {
            XmlElement child = CurrencyData.itemAt(eleArray, i);
            if (child.equalsString("xdr:graphic"))
            {
                hswnew_Owner.graphic = ReflectionEffect.parse(child, shapeContext);
            }
            else if (child.equalsString("xdr:nvGraphicFramePr"))
            {
                hswnew_Owner.nonVisualProps = NonVisualGraphicFrameProps.parse(child, shapeContext);
            }
            else if (child.equalsString("xdr:xfrm"))
            {
                hswnew_Owner.transform = Transform.parse(child, shapeContext);
            }
        }
        return hswnew_Owner;
    }
}
