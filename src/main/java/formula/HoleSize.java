/*
 * Reads the doughnut hole size from the val attribute as an int and keeps only the number.
 */
package formula;

final class HoleSize extends ValueElement2 {
    public int value10 = 0;
    
    private HoleSize(XmlElement xmlEl) {
        super(xmlEl);
        
        this.value10 = 0;
    }
    
    @Override
    public final void onReleased() {
    }
    
    public static HoleSize parse(XmlElement xmlEl) {
        HoleSize obj = new HoleSize(xmlEl);
        
        ValueHolder valWrap0 = new ValueHolder();
        xmlEl.getAttributeValue("val", valWrap0);
        StringValue item1 = (StringValue)valWrap0.take();
        // With no val attribute, nothing is converted or released, and value10 keeps the 0 set by
        // the constructor.
        if (item1!=null) {
            obj.value10 = item1.toInt();
            item1.release();}
        
        return obj;
    }
}
