/*
 * Turns the val attribute of an axis-position element into one of four boolean flags, set once at
 * parse time.
 */
package formula;

final class AxisPosition extends ValueElement2
{
	/** Data bar axis position codes, as ExtendedDataBar reads them: automatic 0, middle 1, none 2. */
	public static final int AUTOMATIC = 0;
	public static final int CENTERED = 1;
	public static final int SPLIT = 2;

	/**
	 * After parse exactly one of these four flags is true, because the tests below form a single
	 * if-else chain.
	 */
	public boolean bottom = false;
    public boolean top = false;
    public boolean left = false;
    public boolean other = false;
    
    private AxisPosition(XmlElement owner)
    {
    	super(owner);
    	
        this.bottom = false;
        this.top = false;
        this.left = false;
        this.other = false;
    }
    
    @Override
    public final void onReleased()
    {
    	
    }
    
    public static AxisPosition parse(XmlElement owner)
    {
    	AxisPosition result = new AxisPosition(owner);
    	
    	ValueHolder val = new ValueHolder();
        owner.getAttributeValue("val", val);
        StringValue sValue = (StringValue)val.take();
        
        // The comparison ignores case, so B sets bottom just as b does, and any other text, such
        // as r, sets other.
        if (CurrencyData.equalsIgnoreCaseString(sValue, "b"))
        	result.bottom = true;
        else if (CurrencyData.equalsIgnoreCaseString(sValue, "t"))
        	result.top = true;
        else if (CurrencyData.equalsIgnoreCaseString(sValue, "l"))
        	result.left = true;
        else
        	result.other = true;
        
        // The taken string is released once compared, since the result keeps none of it.
        if (sValue != null)
            sValue.release();
        
        return result;
    }
}
