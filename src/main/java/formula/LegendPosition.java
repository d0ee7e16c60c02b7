/*
 * Turns the legend position val into one of five boolean flags that callers can test directly.
 */
package formula;

// a simple parsed value
final class LegendPosition extends ValueElement2 {
    public boolean bottom = false;
    public boolean top = false;
    public boolean left = false;
    public boolean right = false;
    /**
     * Set when val matches none of "b", "t", "l" or "r", so a normal return leaves exactly one
     * flag true.
     */
    public boolean other = false;
    
    private LegendPosition(XmlElement xmlEl) {
        super(xmlEl);
        
        this.bottom = false;
        this.top = false;
        this.left = false;
        this.right = false;
        this.other = false;
    }
    
    @Override
    public final void onReleased() {
    }
    
    public static LegendPosition parse(XmlElement xmlEl) {
        LegendPosition obj = new LegendPosition(xmlEl);
        
        ValueHolder valWrap0 = new ValueHolder();
        xmlEl.getAttributeValue("val", valWrap0);
        StringValue item1 = (StringValue)valWrap0.take();
        // The comparisons run in order and the first match wins. For example, "t" sets only top,
        // while "tr" falls through every test and sets other.
        if (CurrencyData.equalsIgnoreCaseString(item1, "b")) {
            obj.bottom = true;}
        else if (CurrencyData.equalsIgnoreCaseString(item1, "t")) {
            obj.top = true;}
        else if (CurrencyData.equalsIgnoreCaseString(item1, "l")) {
            obj.left = true;}
        else if (CurrencyData.equalsIgnoreCaseString(item1, "r")) {
            obj.right = true;}
        else {
            obj.other = true;}
        // The attribute string is released after the flags are set, so only the booleans outlive
        // parse.
        if (item1!=null) {
            item1.release();}
        
        return obj;
    }
}
