/*
 * Handles an XML element whose grow and rad options are kept as StringValues, with every other
 * option passed to the base class. onReleased releases both values and clears the fields.
 */
package formula;

final class GrowRadiusHandler extends BaseColorElement
{
	public static GrowRadiusHandler create(XmlElement element, ShapeContext context)
	{
		// The constructor is private, so create is the only way to build a handler, and parse runs
		// before the handler is returned.
		GrowRadiusHandler handler = new GrowRadiusHandler(element);
		handler.parse(context);
		return handler;
	}
	
	  @Override
	  public final void onReleased()
	    {
	    	if(this.growAnimator != null)
	    	{
	    		growAnimator.release();
	    		growAnimator = null;
	    	}
	    	if(radiusAnimator != null)
	    	{
	    		radiusAnimator.release();
	    		radiusAnimator = null;
	    	}
	    }    

	private StringValue growAnimator; 
	private StringValue radiusAnimator; 
	
	private GrowRadiusHandler(XmlElement element)
	{
		super(element);
		
		growAnimator = null;
		radiusAnimator = null;
	}
	
	@Override
	public final boolean readOption(LiteralValue option, ShapeContext context) 
	{
	       if (option.isNamed("grow")) 
	       {
	           growAnimator = option.unquoted(true);
	       } 
	       else if (option.isNamed("rad")) 
	       {
	           radiusAnimator = option.unquoted(true);
	       } 
	       else 
	       {
	           return super.readOption(option, context);
	       }
	       // Returning true marks the option as consumed; a repeated grow or rad option overwrites
	       // the earlier value.
	       return true;
	    }
}
