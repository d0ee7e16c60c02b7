package formula;

/**
 * Bar direction of a bar chart group (c:barDir). horizontal is true for horizontal bars ("bar") and
 * false for columns ("col") or a missing value.
 */
final class SurfaceOptions extends ValueElement2
{
    public boolean horizontal = false;

    private SurfaceOptions(XmlElement owner)
    {
        super(owner);
        this.horizontal = false;
    }

    @Override
    public final void onReleased()
    {
    }

    public static SurfaceOptions parse(XmlElement owner)
    {
        SurfaceOptions result = new SurfaceOptions(owner);
        ValueHolder val = new ValueHolder();
        owner.getAttributeValue("val", val);
        StringValue sValue = (StringValue)val.take();
        result.horizontal = CurrencyData.equalsIgnoreCaseString(sValue, "bar");
        if (sValue != null)
            sValue.release();
        return result;
    }
}
