/*
 * Parses a picture's non-visual element. It reads the preferRelativeResize attribute as text, then
 * stores the a:extLst and a:picLocks children in two slots, parsing each with rootNode. These
 * child tags carry the a: prefix rather than the xdr: prefix matched by the other non-visual
 * parsers. onReleased releases and nulls each of the three fields that is set.
 */
package formula;

final class PictureNonVisual extends DrawingObjectBase
{
    private StringValue preferRelativeResize = null;
    private SoftEdgeEffect extList = null;
    private SimpleContainer picLocks = null;

    /**
     * Private; parse is the only creator, and each field stays null when its attribute or child is
     * absent.
     */
    private PictureNonVisual(XmlElement element)
    {
        super(element);
        this.preferRelativeResize = null;
        this.extList = null;
        this.picLocks = null;
    }

    @Override
    public final void onReleased()
    {
        if (preferRelativeResize != null) {
            preferRelativeResize.release();
            preferRelativeResize = null;
        }
        if (extList != null) {
            extList.release();
            extList = null;
        }
        if (picLocks != null) {
            picLocks.release();
            picLocks = null;
        }
    }

    public static PictureNonVisual parse(XmlElement element, ShapeContext rootNode)
    {
        PictureNonVisual result = new PictureNonVisual(element);
        // The holder serves only this one attribute and is released right after takeText.
        ValueHolder holder = new ValueHolder();

        element.getAttributeValue("preferRelativeResize", holder);
        result.preferRelativeResize = holder.takeText();
        holder.release();

        ValueList children = element.children;
        int count = CurrencyData.listCount(children);

        // Other children are skipped, and a repeated tag leaves the last one parsed in its slot.
        for (int i = 0; i < count; i++) {
            XmlElement child = (XmlElement) CurrencyData.getItemAt(children, i);
            if (child.equalsString("a:extLst"))
            {
                result.extList = SoftEdgeEffect.parse(child, rootNode);
            }
            else if (child.equalsString("a:picLocks"))
            {
                result.picLocks = ShapeEffectList.parse(child, rootNode);
            }
        }

        return result;
    }
}
