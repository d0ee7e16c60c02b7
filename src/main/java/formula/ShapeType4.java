/*
 * Reads an element's "val" attribute naming a shape and maps it to the integer code kept in shape.
 */
package formula;

final class ShapeType4 extends ValueElement2
{
    // 0 box, 1 cone, 2 coneToMax, 3 cylinder, 4 pyramid, 5 any other value
    public int shape = 0;

    private ShapeType4(XmlElement xmlElement)
    {
        super(xmlElement);
        shape = 0;
    }

    @Override
    public final void onReleased()
    {
    }

    public static ShapeType4 parse(XmlElement xmlElement)
    {
        ShapeType4 element = new ShapeType4(xmlElement);
	
        ValueHolder attribute = new ValueHolder();
	
        xmlElement.getAttributeValue("val", attribute);
	
        StringValue strValue = (StringValue)attribute.take();
	
        // Matching ignores case, so "Cone" and "CONE" both give 1. Since each test compares the
        // whole string, "coneToMax" does not match the "cone" test and gives 2.
        if (CurrencyData.equalsIgnoreCaseString(strValue, "box")) 
        {
            element.shape = 0;
        }
        else if (CurrencyData.equalsIgnoreCaseString(strValue, "cone"))
        {
            element.shape = 1;
        }
        else if (CurrencyData.equalsIgnoreCaseString(strValue, "coneToMax"))
        {
            element.shape = 2;
        }
        else if (CurrencyData.equalsIgnoreCaseString(strValue, "cylinder"))
        {
            element.shape = 3;
        }
        else if (CurrencyData.equalsIgnoreCaseString(strValue, "pyramid"))
        {
            element.shape = 4;
        }
        else
        {
            // An unrecognized name such as "sphere" ends here with 5, not the constructor's 0.
            element.shape = 5;
        }
        
        if (strValue != null)
        {
            strValue.release();
        }
	
        return element;
    }
}
