/*
 * Collects the two non-visual parts of a picture from its children: the picture-specific
 * properties and the shared drawing properties from NonVisualDrawingProps. Only parse builds it;
 * onReleased frees and clears whichever of the two was set.
 */
package formula;

final class NonVisualPictureProps extends DrawingObjectBase
{
    private PictureNonVisual cNvPicPr = null;
    private NonVisualDrawingProps cNvPr = null;

    private NonVisualPictureProps(XmlElement xmlNode)
    {
        super(xmlNode);
        this.cNvPicPr = null;
        this.cNvPr = null;
    }

    @Override
    public final void onReleased()
    {
        if (this.cNvPicPr != null)
        {
            this.cNvPicPr.release();
            this.cNvPicPr = null;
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
    public static NonVisualPictureProps parse(XmlElement xmlNode, ShapeContext shapeContext)
    {
        NonVisualPictureProps hswnew_Owner = new NonVisualPictureProps(xmlNode);
        ValueList eleArray = xmlNode.children;
        int eleCount = CurrencyData.sizeOf(eleArray);
        for (int i = 0; i < eleCount; i++)
        {
            XmlElement child = CurrencyData.itemAt(eleArray, i);
            if (child.equalsString("xdr:cNvPicPr"))
            {
                hswnew_Owner.cNvPicPr = PictureNonVisual.parse(child, shapeContext);
            }
            else if (child.equalsString("xdr:cNvPr"))
            {
                hswnew_Owner.cNvPr = NonVisualDrawingProps.parse(child, shapeContext);
            }
        }
        return hswnew_Owner;
    }
}
