/*
 * Represents a connector shape element: its fPublished and macro attributes as text, plus
 * non-visual properties, shape properties and style parsed from named children. The public
 * constructor lets a caller wrap the node without parsing, which leaves every field null, while
 * parse fills the fields. onReleased frees whatever was filled in either case.
 */
package formula;

final class ConnectorShape2 extends DrawingObjectBase
{
    private StringValue published;
    private StringValue macro;
    private NonVisualConnectorProps nonVisualProps;
    private ShapeProperties4 shapeProps;
    private ShapeStyle3 style;

    /**
     * Public so that an anchor can create an unparsed wrapper when sub-object parsing is deferred.
     */
    public ConnectorShape2(XmlElement xmlNode)
    {
        super(xmlNode);
        this.published = null;
        this.macro = null;
        this.nonVisualProps = null;
        this.shapeProps = null;
        this.style = null;
    }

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
        if (this.nonVisualProps != null)
        {
            this.nonVisualProps.release();
            this.nonVisualProps = null;
        }
        if (this.shapeProps != null)
        {
            this.shapeProps.release();
            this.shapeProps = null;
        }
        if (this.style != null)
        {
            this.style.release();
            this.style = null;
        }
    }

    /**
     * Attributes are read first through a single holder, which is released before the child loop.
     * Children other than the three names are ignored, and a repeated name keeps only the last one
     * parsed.
     */
    public static ConnectorShape2 parse(XmlElement xmlNode, ShapeContext shapeContext)
    {
        ConnectorShape2 hswnew_Owner = new ConnectorShape2(xmlNode);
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
            if (child.equalsString("xdr:nvCxnSpPr"))
            {
                hswnew_Owner.nonVisualProps = NonVisualConnectorProps.parse(child, shapeContext);
            }
            else if (child.equalsString("xdr:spPr"))
            {
                hswnew_Owner.shapeProps = ShapeProperties4.parse(child, shapeContext);
            }
            else if (child.equalsString("xdr:style"))
            {
                hswnew_Owner.style = ShapeStyle3.parse(child, shapeContext);
            }
        }
        return hswnew_Owner;
    }
}
