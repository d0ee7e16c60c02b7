/*
 * Parses an element by reading its val attribute, passing it through toInt and then releasing it.
 * The object keeps no field of its own.
 */
package formula;

final class Marker4 extends ValueElement2 {
    private Marker4(XmlElement xmlEl) {
        super(xmlEl);
    }
    
    @Override
    public final void onReleased() {
    }
    
    public static Marker4 parse(XmlElement xmlEl) {
        Marker4 obj = new Marker4(xmlEl);
        
        ValueHolder valWrap0 = new ValueHolder();
        xmlEl.getAttributeValue("val", valWrap0);
        StringValue item1 = (StringValue)valWrap0.take();
        // When val is absent, nothing is converted or released.
        if (item1!=null) {
            item1.toInt();
            item1.release();}
        
        return obj;
    }
}
