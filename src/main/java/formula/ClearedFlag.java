/*
 * Wraps an element and converts its "val" attribute to an integer, but keeps no field for the
 * result, so the object carries only the element.
 */
package formula;

final class ClearedFlag extends ValueElement2
{
    private ClearedFlag(XmlElement xmlElement)
    {
        super(xmlElement);
    }

    @Override
    public final void onReleased()
    {
    }

    public static ClearedFlag parse(XmlElement xmlElement)
    {
        ClearedFlag recoverReel = new ClearedFlag(xmlElement);

        ValueHolder attribute = new ValueHolder();

        // When no value is taken out, the result is null, and neither the conversion nor the
        // release runs.
        xmlElement.getAttributeValue("val", attribute);

        StringValue strValue = (StringValue)attribute.take();

        // the value is converted but not kept
        if (strValue != null) {
            strValue.toInt();
            strValue.release();
        }

        return recoverReel;
    }
}
