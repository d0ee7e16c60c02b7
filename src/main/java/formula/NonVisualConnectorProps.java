/*
 * Collects the two non-visual parts of a connector from its children: the connector-specific
 * properties and the shared drawing properties parsed by NonVisualDrawingProps. Instances are
 * created only through parse, which ignores other child names and keeps the last of any repeated
 * one.
 */
package formula;

final class NonVisualConnectorProps extends DrawingObjectBase
{
    private ConnectorNonVisual cNvCxnSpPr = null;
    private NonVisualDrawingProps cNvPr = null;

    private NonVisualConnectorProps(XmlElement xmlNode)
    {
        super(xmlNode);
        this.cNvCxnSpPr = null;
        this.cNvPr = null;
    }

    /**
     * Releases each of the two parts if present and clears its field, so a later call finds
     * nothing to free.
     */
    @Override
    public final void onReleased()
    {
        if (this.cNvCxnSpPr != null)
        {
            this.cNvCxnSpPr.release();
            this.cNvCxnSpPr = null;
        }
        if (this.cNvPr != null)
        {
            this.cNvPr.release();
            this.cNvPr = null;
        }
    }

    public static NonVisualConnectorProps parse(XmlElement xmlNode, ShapeContext shapeContext)
    {
        NonVisualConnectorProps hswnew_Owner = new NonVisualConnectorProps(xmlNode);
        ValueList eleArray = xmlNode.children;
        int eleCount = CurrencyData.sizeOf(eleArray);
        for (int i = 0; i < eleCount; i++)
        {
            XmlElement child = CurrencyData.itemAt(eleArray, i);
            if (child.equalsString("xdr:cNvCxnSpPr"))
            {
                hswnew_Owner.cNvCxnSpPr = ConnectorNonVisual.parse(child, shapeContext);
            }
            else if (child.equalsString("xdr:cNvPr"))
            {
                hswnew_Owner.cNvPr = NonVisualDrawingProps.parse(child, shapeContext);
            }
        }
        return hswnew_Owner;
    }
}
