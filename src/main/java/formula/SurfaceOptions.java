package formula;

/**
 * Bar direction of a bar chart group (c:barDir). enabled is true for horizontal bars ("bar") and
 * false for columns ("col") or a missing value.
 */
final class SurfaceOptions extends ValueElement2
{
    public boolean enabled = false;

    private SurfaceOptions(XmlElement owner)
    {
        super(owner);
        this.enabled = false;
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
        result.enabled = CurrencyData.equalsIgnoreCaseString(sValue, "bar");
        if (sValue != null)
            sValue.release();
        return result;
    }
}
