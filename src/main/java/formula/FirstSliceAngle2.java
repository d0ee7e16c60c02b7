/*
 * Holds an integer angle read from the element's val attribute.
 */
package formula;

final class FirstSliceAngle2 extends ValueElement2
{
    public int angle;

    private FirstSliceAngle2(final XmlElement xmlElement)
    {
        super(xmlElement);
        angle = 0;
    }

    public final void onReleased()
    {
    }

    public static FirstSliceAngle2 parse(final XmlElement xmlElement)
    {
        FirstSliceAngle2 firstSliceAngle = new FirstSliceAngle2(xmlElement);
        ValueHolder valueHolder = new ValueHolder();
        xmlElement.getAttributeValue("val", valueHolder);
        StringValue stringValue = (StringValue)valueHolder.take();
        // A missing attribute leaves angle at 0. A present one such as "90" becomes 90 through
        // toInt, after which the string is released.
        firstSliceAngle.angle = stringValue != null ? stringValue.toInt() : 0;
        if(stringValue != null)
            stringValue.release();
        return firstSliceAngle;
    }
}
