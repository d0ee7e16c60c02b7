/*
 * Reads the first slice angle from the val attribute as an int. It keeps only the number and
 * releases the attribute string right after conversion.
 */
package formula;

final class FirstSliceAngle extends ValueElement2 {
    public int value7 = 0;
    
    private FirstSliceAngle(XmlElement xmlEl) {
        super(xmlEl);
        
        this.value7 = 0;
    }
    
    @Override
    public final void onReleased() {
    }
    
    public static FirstSliceAngle parse(XmlElement xmlEl) {
        FirstSliceAngle obj = new FirstSliceAngle(xmlEl);
        
        ValueHolder valWrap0 = new ValueHolder();
        xmlEl.getAttributeValue("val", valWrap0);
        StringValue item1 = (StringValue)valWrap0.take();
        // When val is absent, the angle is 0, the same value the constructor sets.
        obj.value7 = item1 != null ? item1.toInt() : 0;
        if (item1!=null) {
            item1.release();}
        
        return obj;
    }
}
