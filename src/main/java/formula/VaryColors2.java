/*
 * Reads an element's "val" attribute as a boolean into enabled, which stays false until parse
 * assigns it.
 */
package formula;

final class VaryColors2 extends ValueElement2
{
    public boolean enabled = false;

    private VaryColors2(XmlElement e)
    {
        super(e);

        enabled = false;
    }

    @Override
    public final void onReleased()
    {
    }

    public static VaryColors2 parse(XmlElement e)
    {
        VaryColors2 result = new VaryColors2(e);

        ValueHolder holder = new ValueHolder();

        e.getAttributeValue("val", holder);

        StringValue value = (StringValue)holder.take();

        // A null value is still handed to parseBoolean. Only a non-null string is released after.
        result.enabled = XmlUtils.parseBoolean(value);

        if (value != null)
            value.release();

        return result;
    }
}
