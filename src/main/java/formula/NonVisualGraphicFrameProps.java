/*
 * Collects the two non-visual parts of a graphic frame from its children: the frame-specific
 * properties and the shared drawing properties from NonVisualDrawingProps. Only parse builds it;
 * onReleased frees and clears whichever of the two was set.
 */
package formula;

final class NonVisualGraphicFrameProps extends DrawingObjectBase
{
    private GraphicFrameNonVisual cNvGraphicFramePr = null;
    private NonVisualDrawingProps cNvPr = null;

    private NonVisualGraphicFrameProps(XmlElement xmlNode)
    {
        super(xmlNode);
        this.cNvGraphicFramePr = null;
        this.cNvPr = null;
    }

    @Override
    public final void onReleased()
    {
        if (this.cNvGraphicFramePr != null)
        {
            this.cNvGraphicFramePr.release();
            this.cNvGraphicFramePr = null;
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
    public static NonVisualGraphicFrameProps parse(XmlElement xmlNode, ShapeContext shapeContext)
    {
        NonVisualGraphicFrameProps hswnew_Owner = new NonVisualGraphicFrameProps(xmlNode);
        ValueList eleArray = xmlNode.children;
        int eleCount = CurrencyData.sizeOf(eleArray);
        for (int i = 0; i < eleCount; i++)
        {
            XmlElement child = CurrencyData.itemAt(eleArray, i);
            if (child.equalsString("xdr:cNvGraphicFramePr"))
            {
                hswnew_Owner.cNvGraphicFramePr = GraphicFrameNonVisual.parse(child, shapeContext);
            }
            else if (child.equalsString("xdr:cNvPr"))
            {
                hswnew_Owner.cNvPr = NonVisualDrawingProps.parse(child, shapeContext);
            }
        }
        return hswnew_Owner;
    }
}
