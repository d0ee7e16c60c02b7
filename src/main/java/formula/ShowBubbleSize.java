/*
 * Wraps an element and reads its "val" attribute as a boolean. No field keeps the result, so the
 * object carries only the wrapped element.
 */
package formula;

final class ShowBubbleSize extends ValueElement2 {

    private ShowBubbleSize(XmlElement xmlElement) 
    {
        super(xmlElement);
    }




    @Override
	public final void onReleased()
    {
        
    }

    public static ShowBubbleSize parse( XmlElement xmlElement)
    {
        ShowBubbleSize element = new ShowBubbleSize(xmlElement);
	
        ValueHolder attribute = new ValueHolder();
	
        xmlElement.getAttributeValue("val", attribute);
	
        StringValue strValue = (StringValue)attribute.take();
	
        // the value is parsed but not kept
        XmlUtils.parseBoolean(strValue);
	
        // The taken string may be null, and the release is skipped in that case.
        if (strValue != null)
	        strValue.release();
	
        return element;
    }
}
