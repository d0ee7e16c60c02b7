/*
 * Wraps an element and parses its "val" attribute as a boolean without keeping the result
 * anywhere.
 */
package formula;

final class ShowCatName extends ValueElement2
{
    private ShowCatName(XmlElement e)
    {
        super(e);
    }

    @Override
    public final void onReleased()
    {
    }

    public static ShowCatName parse(XmlElement e)
    {
        ShowCatName result = new ShowCatName(e);

        ValueHolder holder = new ValueHolder();

        e.getAttributeValue("val", holder);

        // The string taken from the holder is released after parsing, and only when it is not
        // null.
        StringValue value = (StringValue)holder.take();

        // the value is parsed but not kept
        XmlUtils.parseBoolean(value);

        if (value != null)
            value.release();

        return result;
    }
}
