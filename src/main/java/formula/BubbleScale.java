package formula;

final class BubbleScale extends ValueElement2 {
    public int value5 = 0;
    
    private BubbleScale(XmlElement xmlEl) {
        super(xmlEl);
        
        this.value5 = 0;
    }
    
    @Override
    public final void onReleased() {
    }
    
    /**
     * Reads the val attribute as an int into value5. The attribute string is released after
     * conversion, so only the int is kept.
     */
    public static BubbleScale parse(XmlElement xmlEl) {
        BubbleScale obj = new BubbleScale(xmlEl);
        
        ValueHolder valWrap0 = new ValueHolder();
        xmlEl.getAttributeValue("val", valWrap0);
        StringValue item1 = (StringValue)valWrap0.take();
        obj.value5 = item1.toInt();
        if (item1!=null) {
            item1.release();}
        
        return obj;
    }
}
