/*
 * Collects the two non-visual parts of a group shape from its children: the group-specific
 * properties and the shared drawing properties from NonVisualDrawingProps. Only parse builds it;
 * onReleased frees and clears whichever of the two was set.
 */
package formula;

final class NonVisualGroupProps extends DrawingObjectBase
{
    private GroupShapeNonVisual cNvGrpSpPr = null;
    private NonVisualDrawingProps cNvPr = null;

    private NonVisualGroupProps(XmlElement xmlNode)
    {
        super(xmlNode);
        this.cNvGrpSpPr = null;
        this.cNvPr = null;
    }

    @Override
    public final void onReleased()
    {
        if (this.cNvGrpSpPr != null)
        {
            this.cNvGrpSpPr.release();
            this.cNvGrpSpPr = null;
        }
        if (this.cNvPr != null)
        {
            this.cNvPr.release();
            this.cNvPr = null;
        }
    }

    /**
     * Unrecognised children are skipped, a missing child leaves its field null, and a repeated
     * name keeps the last one parsed.
     */
    public static NonVisualGroupProps parse(XmlElement xmlNode, ShapeContext shapeContext)
    {
        NonVisualGroupProps hswnew_Owner = new NonVisualGroupProps(xmlNode);
        ValueList eleArray = xmlNode.children;
        int eleCount = CurrencyData.sizeOf(eleArray);
        for (int i = 0; i < eleCount; i++)
        {
            XmlElement child = CurrencyData.itemAt(eleArray, i);
            if (child.equalsString("xdr:cNvGrpSpPr"))
            {
                hswnew_Owner.cNvGrpSpPr = GroupShapeNonVisual.parse(child, shapeContext);
            }
            else if (child.equalsString("xdr:cNvPr"))
            {
                hswnew_Owner.cNvPr = NonVisualDrawingProps.parse(child, shapeContext);
            }
        }
        return hswnew_Owner;
    }
}
