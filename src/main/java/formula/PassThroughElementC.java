package formula;

/**
 * Same behaviour as PassThroughElement, with both read methods final.
 */
class PassThroughElementC extends ExtLstElement 
{
	public PassThroughElementC(XmlElement owner)
    {
        super(owner);
    }
	
	@Override
    public void onReleased()
    {
        // nothing to release
    }
	
	/// <summary>Reads one attribute of this container.</summary>
    /// <param name="value">Current attribute value.</param>
    /// <param name="ctx">Parse context.</param>
    /// <returns>True if this attribute is processed by the container.</returns>
    @Override
    public final boolean readOption(LiteralValue value, ShapeContext ctx)
    {
        boolean result = true;
        
        // Returns true so the base class never sees this attribute.
        if (value.matchesName("xxx"))
        {
            // accepted without being stored
        }
        else
            result = super.readOption(value, ctx);
        
        return result;
    }
    
    /// <summary>Reads an element inside this container.</summary>
    /// <param name="element">Current element.</param>
    /// <param name="ctx">Parse context.</param>
    /// <returns>True if this element is processed by the container.</returns>
    @Override
    public final boolean readComplex(XmlElement element, ShapeContext ctx)
    {
        boolean result = true;
        
        // The matched child is accepted as handled, but nothing inside it is parsed.
        if (element.equalsString("xxx:xxx"))
        {
            // accepted without being stored
        }
        else
            result = super.readComplex(element, ctx);
        
        return result;
    }
}
