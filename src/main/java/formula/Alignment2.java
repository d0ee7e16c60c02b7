/*
 * Parses an element by reading its val attribute and releasing that string before returning. The
 * object keeps only the element passed to the base class and has no fields of its own.
 */
package formula;

final class Alignment2 extends ValueElement2 {
    private Alignment2(XmlElement xmlEl) {
        super(xmlEl);
    }
    
    @Override
    public final void onReleased() {
    }
    
    public static Alignment2 parse(XmlElement xmlEl) {
        Alignment2 obj = new Alignment2(xmlEl);
        
        ValueHolder valWrap0 = new ValueHolder();
        xmlEl.getAttributeValue("val", valWrap0);
        StringValue item1 = (StringValue)valWrap0.take();
        if ((CurrencyData.equalsIgnoreCaseString(item1, "l"))) {}
        else if ((CurrencyData.equalsIgnoreCaseString(item1, "r"))) {}
        if (item1!=null) {
            item1.release();}
        
        return obj;
    }
}
