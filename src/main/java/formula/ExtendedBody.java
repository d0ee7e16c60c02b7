/*
 * Wraps an element and fills itself by running the inherited parse once with the shape context in
 * the factory.
 */
package formula;

final class ExtendedBody extends ValueElement2
{
    private ExtendedBody(XmlElement xmlElement)
    {
        super(xmlElement);
    }

    @Override
    public final void onReleased()
    {
    }

    public static ExtendedBody parse(XmlElement xmlElement, ShapeContext shape_context)
    {
        ExtendedBody label = new ExtendedBody(xmlElement);

        label.parse(shape_context);

        return label;
    }
}
