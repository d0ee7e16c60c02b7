/*
 * Wraps a band-format element: parse gives all reading to the inherited readAll with the given
 * context and adds no fields.
 */
package formula;

final class BandFormat extends ValueElement2
{    
    private BandFormat(XmlElement owner)
    {
        super(owner);
    }

    @Override
    public final void onReleased()
    {
    }

    public static BandFormat parse(XmlElement owner, ShapeContext ctx)
    {
        BandFormat result = new BandFormat(owner);
        result.readAll(ctx);
        return result;
    }
}
