/*
 * Converts a grouping val attribute into stacked and percentStacked flags, then releases the
 * attribute string.
 */
package formula;

final class Grouping extends ValueElement2 {
    public boolean stacked = false;
    public boolean percentStacked = false;
    
    private Grouping(XmlElement xmlEl) {
        super(xmlEl);
        
        this.stacked = false;
        this.percentStacked = false;
    }
    
    @Override
    public final void onReleased() {
    }
    
    public static Grouping parse(XmlElement xmlEl) {
        Grouping obj = new Grouping(xmlEl);
        
        ValueHolder valWrap0 = new ValueHolder();
        xmlEl.getAttributeValue("val", valWrap0);
        StringValue item1 = (StringValue)valWrap0.take();
        // Unlike BarGrouping, a "percentStacked" value here sets only percentStacked and leaves
        // stacked false. A val of "standard" or any other value leaves both flags false.
        if (CurrencyData.equalsIgnoreCaseString(item1, "percentStacked")) {
            obj.percentStacked = true;}
        else if (CurrencyData.equalsIgnoreCaseString(item1, "stacked")) {
            obj.stacked = true;}
        if (item1!=null) {
            item1.release();}
        
        return obj;
    }
}
