/*
 * Reads the val attribute, passes it to XmlUtils.validate and then releases it. The object itself
 * keeps no fields.
 */
package formula;

final class Orientation extends ValueElement2 {
    private Orientation(XmlElement xmlEl) {
        super(xmlEl);
    }
    
    @Override
    public final void onReleased() {
    }
    
    public static Orientation parse(XmlElement xmlEl) {
        Orientation obj = new Orientation(xmlEl);
        
        ValueHolder valWrap0 = new ValueHolder();
        xmlEl.getAttributeValue("val", valWrap0);
        StringValue item1 = (StringValue)valWrap0.take();
        XmlUtils.validate(item1);
        // The string is released only after validation has used it.
        if (item1!=null) {
            item1.release();}
        
        return obj;
    }
}
