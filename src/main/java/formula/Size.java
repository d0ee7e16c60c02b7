package formula;

final class Size extends ValueElement2 {
    public int value9 = 0;
    
    private Size(XmlElement xmlEl) {
        super(xmlEl);
        
        this.value9 = 0;
    }
    
    @Override
    public final void onReleased() {
    }
    
    /**
     * Reads the val attribute as an int into value9, then releases the attribute string.
     */
    public static Size parse(XmlElement xmlEl) {
        Size obj = new Size(xmlEl);
        
        ValueHolder valWrap0 = new ValueHolder();
        xmlEl.getAttributeValue("val", valWrap0);
        StringValue item1 = (StringValue)valWrap0.take();
        obj.value9 = item1 != null ? item1.toInt() : 0;
        if (item1!=null) {
            item1.release();}
        
        return obj;
    }
}
