/*
 * Holds an integer width read from the element's val attribute by parse.
 */
package formula;

final class GapWidth2 extends ValueElement2
{
    public int width;

    private GapWidth2(final XmlElement xmlElement)
    {
        super(xmlElement);
        width = 0;
    }

    public final void onReleased()
    {
    }

    public static GapWidth2 parse(final XmlElement xmlElement)
    {
        GapWidth2 gapWidth2 = new GapWidth2(xmlElement);
        ValueHolder valueHolder = new ValueHolder();
        xmlElement.getAttributeValue("val", valueHolder);
        StringValue stringValue = (StringValue)valueHolder.take();
        // An absent attribute yields 0, the same as the constructor default; val="150" yields 150.
        // The string is released once it has been converted.
        gapWidth2.width = stringValue != null ? stringValue.toInt() : 0;
        if(stringValue != null)
            stringValue.release();
        return gapWidth2;
    }
}
