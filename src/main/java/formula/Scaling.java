/*
 * Reads an axis scaling element into five optional parts: log base, max, min, orientation and an
 * extension list. parse assigns each recognised child to its field and passes others to
 * readComplex. onReleased releases and nulls each non-null part. Only max, min and orientation are
 * public.
 */
package formula;

final class Scaling extends ValueElement2
{
    private ExtensionList2 extensions;
    private PlotAreaShape logBase;
    public BubbleScaleShape max;
    public ShowNegativeBubbles min;
    public ReverseOrder orientation;

    /**
     * All parts start null, meaning the XML left them out.
     */
    private Scaling(final XmlElement xmlElement)
    {
        super(xmlElement);
        extensions = null;
        logBase = null;
        max = null;
        min = null;
        orientation = null;
    }

    /**
     * Releases in field order; each null check skips parts the XML did not contain.
     */
    public final void onReleased()
    {
        if(extensions != null)
        {
            extensions.release();
            extensions = null;
        }
        if(logBase != null)
        {
            logBase.release();
            logBase = null;
        }
        if(max != null)
        {
            max.release();
            max = null;
        }
        if(min != null)
        {
            min.release();
            min = null;
        }
        if(orientation != null)
        {
            orientation.release();
            orientation = null;
        }
    }

    /**
     * Walks the children in document order, one branch per tag, each ending in continue; a
     * repeated tag leaves the later result in its field.
     */
    public static Scaling parse(final XmlElement xmlElement, final ShapeContext shapeContext)
    {
        Scaling scaling = new Scaling(xmlElement);
        ValueList children = xmlElement.children;
        int childCount = CurrencyData.sizeOf(children);
        for(int index = 0; index < childCount; index++)
        {
            XmlElement childElement = (XmlElement)CurrencyData.elementAt(children, index);
            if(childElement.equalsString("c:extLst"))
            {
                scaling.extensions = ExtensionList2.parse(childElement, shapeContext);
                continue;
            }
            if(childElement.equalsString("c:logBase"))
            {
                scaling.logBase = PlotAreaShape.parse(childElement, shapeContext);
                continue;
            }
            if(childElement.equalsString("c:max"))
            {
                scaling.max = BubbleScaleShape.parse(childElement, shapeContext);
                continue;
            }
            if(childElement.equalsString("c:min"))
            {
                scaling.min = ShowNegativeBubbles.parse(childElement, shapeContext);
                continue;
            }
            if(childElement.equalsString("c:orientation"))
            {
                // Orientation is the one child parsed without the shape context.
                scaling.orientation = ReverseOrder.parseVal(childElement);
                continue;
            }
            // Any other child falls back to the inherited readComplex.
            scaling.readComplex(childElement, shapeContext);
        }

        return scaling;
    }
}
