package formula;

final class BubbleScale extends ValueElement2 {
    public int intValue = 0;
    
    private BubbleScale(XmlElement xmlEl) {
        super(xmlEl);
        
        this.intValue = 0;
    }
    
    @Override
    public final void onReleased() {
    }
    
    /**
     * Reads the val attribute as an int into intValue. The attribute string is released after
     * conversion, so only the int is kept.
     */
    public static BubbleScale parse(XmlElement xmlEl) {
        BubbleScale obj = new BubbleScale(xmlEl);
        
        ValueHolder valWrap0 = new ValueHolder();
        xmlEl.getAttributeValue("val", valWrap0);
        StringValue item1 = (StringValue)valWrap0.take();
        obj.intValue = item1 != null ? item1.toInt() : 0;
        if (item1!=null) {
            item1.release();}
        
        return obj;
    }
}
