/*
 * Wraps a chart element whose only input is its val attribute. parse reads that attribute, passes
 * it to XmlUtils.validateValue and then releases it, so nothing from the attribute is kept on the
 * object.
 */
package formula;

final class AutoTitleDeleted2 extends ValueElement2
{
    private AutoTitleDeleted2(final XmlElement xmlElement)
    {
        super(xmlElement);
    }

    public final void onReleased()
    {
    }

    public static AutoTitleDeleted2 parse(final XmlElement xmlElement)
    {
        AutoTitleDeleted2 autoTitleDeleted = new AutoTitleDeleted2(xmlElement);
        ValueHolder valueHolder = new ValueHolder();
        xmlElement.getAttributeValue("val", valueHolder);
        StringValue stringValue = (StringValue)valueHolder.take();
        XmlUtils.validateValue(stringValue);
        if(stringValue != null)
            stringValue.release();
        return autoTitleDeleted;
    }
}
