/*
 * Turns a bar chart grouping value into three boolean flags that callers can test directly instead
 * of comparing strings. parse sets the flags from the val attribute and releases the attribute
 * string before returning.
 */
package formula;

final class BarGrouping extends ValueElement2 {
    /**
     * At most one branch in parse runs. When val matches none of the three values, all three flags
     * stay false.
     */
    public boolean clustered = false;
    public boolean stacked = false;
    public boolean percentStacked = false;
    
    private BarGrouping(XmlElement xmlEl) {
        super(xmlEl);
        
        this.clustered = false;
        this.stacked = false;
        this.percentStacked = false;
    }
    
    @Override
    public final void onReleased() {
    }
    
    public static BarGrouping parse(XmlElement xmlEl) {
        BarGrouping obj = new BarGrouping(xmlEl);
        
        ValueHolder valWrap0 = new ValueHolder();
        xmlEl.getAttributeValue("val", valWrap0);
        StringValue item1 = (StringValue)valWrap0.take();
        // For example, val "percentStacked" sets stacked and percentStacked but leaves clustered
        // false.
        if (CurrencyData.equalsIgnoreCaseString(item1, "clustered")) {
            obj.clustered = true;}
        else if (CurrencyData.equalsIgnoreCaseString(item1, "percentStacked")) {
            // percent stacking also counts as stacked
            obj.stacked = true;
            obj.percentStacked = true;}
        else if (CurrencyData.equalsIgnoreCaseString(item1, "stacked")) {
            obj.stacked = true;}
        // The flags already hold the result, so the attribute string is no longer needed.
        if (item1!=null) {
            item1.release();}
        
        return obj;
    }
}
