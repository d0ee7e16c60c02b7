/*
 * Reads the "val" attribute of an element as a boolean and keeps it in enabled, which stays false
 * until parse sets it.
 */
package formula;

final class AutoTitleDeleted3 extends ValueElement2
{
    public boolean enabled = false;

    private AutoTitleDeleted3(XmlElement xmlElement)
    {
        super(xmlElement);
        enabled = false;
    }

    @Override
    public final void onReleased()
    {
    }

    public static AutoTitleDeleted3 parse(XmlElement xmlElement)
    {
        AutoTitleDeleted3 element = new AutoTitleDeleted3(xmlElement);

        ValueHolder attribute = new ValueHolder();

        // The value taken from the holder may be null. parseBoolean receives it as is, and the
        // release below runs only for a non-null string.
        xmlElement.getAttributeValue("val", attribute);

        StringValue strValue = (StringValue)attribute.take();

        element.enabled = XmlUtils.parseBoolean(strValue);

        if (strValue != null)
        {
            strValue.release();
        }

        return element;
    }
}
