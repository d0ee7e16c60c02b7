/*
 * Parses a graphic frame's non-visual element. It stores the xdr:extLst and xdr:graphicFrameLocks
 * children in two slots, passing rootNode to their parsers. Other children are ignored, and
 * onReleased frees whichever slots were set.
 */
package formula;

final class GraphicFrameNonVisual extends DrawingObjectBase
{
    private SoftEdgeEffect extList = null;
    private SimpleContainer locks = null;

    /**
     * Private; parse is the only creator, and both slots stay null if no matching child exists.
     */
    private GraphicFrameNonVisual(XmlElement element)
    {
        super(element);
        this.extList = null;
        this.locks = null;
    }

    @Override
    public final void onReleased()
    {
        if (extList != null) {
            extList.release();
            extList = null;
        }
        if (locks != null) {
            locks.release();
            locks = null;
        }
    }

    public static GraphicFrameNonVisual parse(XmlElement element, ShapeContext rootNode)
    {
        GraphicFrameNonVisual result = new GraphicFrameNonVisual(element);
        ValueList children = element.children;
        int count = CurrencyData.listCount(children);

        for (int i = 0; i < count; i++) {
            // A repeated tag replaces the earlier result in its slot.
            XmlElement child = CurrencyData.getItemAt(children, i);
            if (child.equalsString("xdr:extLst"))
            {
                result.extList = SoftEdgeEffect.parse(child, rootNode);
            }
            else if (child.equalsString("xdr:graphicFrameLocks"))
            {
                result.locks = GlowEffect.parse(child, rootNode);
            }
        }

        return result;
    }
}
