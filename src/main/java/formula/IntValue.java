/*
 * Reads the val attribute of an element as an integer into value3.
 */
package formula;

final class IntValue extends ValueElement2
{
    public int value3 = 0;
    
    private IntValue(XmlElement owner)
    {
        super(owner);
        
        this.value3 = 0;
    }

    @Override
    public final void onReleased()
    {
    }

    public static IntValue parse(XmlElement owner)
    {
        IntValue result = new IntValue(owner);
        
        ValueHolder val = new ValueHolder();
        
        owner.getAttributeValue("val", val);
        // The string is taken out of the holder, and value3 keeps its default 0 when no string
        // comes back.
        StringValue sValue = (StringValue)val.take();
        
        if (sValue != null) {
            result.value3 = sValue.toInt();
            sValue.release();
        }
        
        return result;
    }
}
