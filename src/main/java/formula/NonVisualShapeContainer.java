/*
 * Collects the two non-visual parts of a shape from its children: the shared drawing properties
 * from NonVisualDrawingProps and the shape-specific ones from NonVisualShapeProps. Only parse
 * builds it; onReleased frees and clears whichever of the two was set.
 */
package formula;

final class NonVisualShapeContainer extends DrawingObjectBase
{
    private NonVisualDrawingProps cNvPr = null;
    private NonVisualShapeProps cNvSpPr = null;

    private NonVisualShapeContainer(XmlElement xmlNode)
    {
        super(xmlNode);
        this.cNvPr = null;
        this.cNvSpPr = null;
    }

    @Override
    public final void onReleased()
    {
        if (this.cNvPr != null)
        {
            this.cNvPr.release();
            this.cNvPr = null;
        }
        if (this.cNvSpPr != null)
        {
            this.cNvSpPr.release();
            this.cNvSpPr = null;
        }
    }

    /**
     * Unrecognised children are skipped, a missing child leaves its field null, and a repeated
     * name keeps the last one parsed.
     */
    public static NonVisualShapeContainer parse(XmlElement xmlNode, ShapeContext shapeContext)
    {
        NonVisualShapeContainer hswnew_Owner = new NonVisualShapeContainer(xmlNode);
        ValueList eleArray = xmlNode.children;
        int eleCount = CurrencyData.sizeOf(eleArray);
        for (int i = 0; i < eleCount; i++)
        {
            XmlElement child = CurrencyData.itemAt(eleArray, i);
            if (child.equalsString("xdr:cNvPr"))
            {
                hswnew_Owner.cNvPr = NonVisualDrawingProps.parse(child, shapeContext);
            }
            else if (child.equalsString("xdr:cNvSpPr"))
            {
                hswnew_Owner.cNvSpPr = NonVisualShapeProps.parse(child, shapeContext);
            }
        }
        return hswnew_Owner;
    }
}
