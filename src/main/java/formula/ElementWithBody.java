/*
 * Wraps an element and fills itself through one call to the inherited parse with the shape context
 * before being returned.
 */
package formula;

final class ElementWithBody extends ValueElement2
{
    private ElementWithBody(XmlElement xmlElement)
    {
        super(xmlElement);
    }

    @Override
    public final void onReleased()
    {
    }

    public static ElementWithBody parse(XmlElement xmlElement, ShapeContext shape_context)
    {
        ElementWithBody element = new ElementWithBody(xmlElement);

        element.parse(shape_context);

        return element;
    }
}
