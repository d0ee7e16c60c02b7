/*
 * Reads the val attribute of its element, hands the string to XmlUtils.validate and then releases
 * it. The returned object stores nothing from the attribute and has no fields of its own.
 */
package formula;

final class ValueElementA extends ValueElement2
{
    private ValueElementA(XmlElement owner)
    {
        super(owner);
    }

    @Override
    public final void onReleased()
    {
    }

    public static ValueElementA parse(XmlElement owner)
    {
        ValueElementA result = new ValueElementA(owner);
        
        ValueHolder val = new ValueHolder();
        
        owner.getAttributeValue("val", val);
        StringValue sValue = (StringValue)val.take();
        
        XmlUtils.validate(sValue);

        if (sValue != null)
            sValue.release();
        
        return result;
    }
}
