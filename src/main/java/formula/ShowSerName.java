/*
 * Wraps an element and parses its "val" attribute as a boolean, with no field holding the result.
 */
package formula;

final class ShowSerName extends ValueElement2
{
    private ShowSerName(XmlElement e)
    {
        super(e);
    }

    @Override
    public final void onReleased()
    {
    }

    public static ShowSerName parse(XmlElement e)
    {
        ShowSerName result = new ShowSerName(e);

        ValueHolder holder = new ValueHolder();

        e.getAttributeValue("val", holder);

        // Only a non-null taken string is released after parsing.
        StringValue value = (StringValue)holder.take();

        // the value is parsed but not kept
        XmlUtils.parseBoolean(value);

        if (value != null)
            value.release();

        return result;
    }
}
