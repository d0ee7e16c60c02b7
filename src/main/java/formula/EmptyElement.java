/*
 * Color element with no fields of its own: parse lets the inherited readAll do all reading with
 * the given context.
 */
package formula;

final class EmptyElement extends BaseColorElement
{
    private EmptyElement(XmlElement owner)
    {
        super(owner);
    }

    @Override
    public final void onReleased()
    {
    }

    public static EmptyElement parse(XmlElement owner, ShapeContext ctx)
    {
        EmptyElement result = new EmptyElement(owner);
        result.readAll(ctx);
        return result;
    }
}
