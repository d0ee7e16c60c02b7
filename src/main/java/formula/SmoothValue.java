/*
 * Holds the boolean read from an element's "val" attribute in smooth. Line and scatter series each
 * keep one of these for their smooth child.
 */
package formula;

final class SmoothValue extends ValueElement2
{
    public boolean smooth = false;


    private SmoothValue(XmlElement xmlElement)
    {
        super(xmlElement);
        smooth = false;
    }

    @Override
    public final void onReleased()
    {
    }

    public static SmoothValue parse(XmlElement xmlElement)
    {
        SmoothValue smoothVal = new SmoothValue(xmlElement);

        ValueHolder attribute = new ValueHolder();

        xmlElement.getAttributeValue("val", attribute);

        StringValue strValue = (StringValue)attribute.take();

        // The string is passed to parseBoolean even when null. Only a non-null string is released
        // afterwards.
        smoothVal.smooth = XmlUtils.parseBoolean(strValue);

        if (strValue != null)
            strValue.release();

        return smoothVal;
    }

}
