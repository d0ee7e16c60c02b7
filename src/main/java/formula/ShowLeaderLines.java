/*
 * Wraps an element and reads its "val" attribute as a boolean, but stores nothing, so only the
 * element itself is kept.
 */
package formula;

final class ShowLeaderLines extends ValueElement2
{
    private ShowLeaderLines(XmlElement xmlElement) 
    {
        super(xmlElement);
    }

    @Override
    public final void onReleased()
    {
    
    }

    public static ShowLeaderLines parse(XmlElement xmlElement)
    {
        ShowLeaderLines element = new ShowLeaderLines(xmlElement);
	
        ValueHolder attribute = new ValueHolder();
	
        xmlElement.getAttributeValue("val", attribute);
	
        StringValue strValue = (StringValue)attribute.take();
	
        // the value is parsed but not kept
        XmlUtils.parseBoolean(strValue);
	
        // Release runs only when a string was taken. A missing value reaches parseBoolean as null.
        if (strValue != null)
        {
            strValue.release();
        }
	
        return element;			
    }
}
