/*
 * Adds a "pos" option to the base option reader: readOption keeps its unquoted value in position
 * and passes every other option to the superclass. Instances come from create, which runs init
 * with the context after construction, and onReleased releases the stored value before the base
 * release.
 */
package formula;

final class PositionHandler extends ColorChoice2
{

    private PositionHandler(XmlElement base)
    {
        super(base);
        position = null;
    }

    @Override
    public final void onReleased()
    {
        if(position != null)
        {
            position.release();
            position = null;
        }
        super.onReleased();
    }

    public static PositionHandler create(XmlElement base, ShapeContext context)
    {
        PositionHandler info = new PositionHandler(base);
        info.init(context);
        return info;
    }

    @Override
    public final boolean readOption(LiteralValue lit, ShapeContext context)
    {
        boolean hasValue = true;
        if(lit.hasName("pos"))
            position = lit.unquoted(true);
        else
            hasValue = super.readOption(lit, context);
        return hasValue;
    }

    public StringValue position;
}
