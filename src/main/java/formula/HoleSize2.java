/*
 * Holds an integer size taken from the val attribute. parse fills it and onReleased has nothing to
 * free.
 */
package formula;

final class HoleSize2 extends ValueElement2
{
    public int size;

    private HoleSize2(final XmlElement xmlElement)
    {
        super(xmlElement);
        size = 0;
    }

    public final void onReleased()
    {
    }

    public static HoleSize2 parse(final XmlElement xmlElement)
    {
        HoleSize2 holeSize = new HoleSize2(xmlElement);
        ValueHolder valueHolder = new ValueHolder();
        xmlElement.getAttributeValue("val", valueHolder);
        StringValue stringValue = (StringValue)valueHolder.take();
        // A missing attribute skips both the assignment and the release, leaving the constructor's
        // 0; val="50" sets 50.
        if(stringValue != null)
        {
            holeSize.size = stringValue.toInt();
            stringValue.release();
        }
        return holeSize;
    }
}
