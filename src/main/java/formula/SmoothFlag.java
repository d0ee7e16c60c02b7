/*
 * Reads an element's "val" attribute as a boolean and keeps it in enabled. The private constructor
 * leaves create as the only way to build one.
 */
package formula;

final class SmoothFlag extends ValueElement2 {

    public boolean enabled = false;
    
	
    private SmoothFlag(XmlElement xmlElement) 
    {
        super(xmlElement);
        
        enabled = false;
    }



    public static SmoothFlag create(XmlElement xmlElement)
    {
        SmoothFlag smoothFlag = new SmoothFlag(xmlElement);
    
        ValueHolder attribute = new ValueHolder();
        xmlElement.getAttributeValue("val", attribute);	
        StringValue strValue = (StringValue) attribute.take();
        // parseBoolean receives the raw string, null included. Its result replaces the false set
        // by the constructor.
        smoothFlag.enabled = XmlUtils.parseBoolean(strValue);
	
	    if (strValue != null)
		    strValue.release();
	
	    return smoothFlag;
    }

    @Override
	public final void onReleased()
    {
        
    }
}
