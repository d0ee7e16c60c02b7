package formula;

final class Scale extends ValueElement2 {
    public int value11 = 0;
    
    private Scale(XmlElement xmlEl) {
        super(xmlEl);
        
        this.value11 = 0;
    }
    
    @Override
    public final void onReleased() {
    }
    
    /**
     * Reads val as an int into value11, then releases the attribute string.
     */
    public static Scale parse(XmlElement xmlEl) {
        Scale obj = new Scale(xmlEl);
        
        ValueHolder valWrap0 = new ValueHolder();
        xmlEl.getAttributeValue("val", valWrap0);
        StringValue item1 = (StringValue)valWrap0.take();
        obj.value11 = item1.toInt();
        if (item1!=null) {
            item1.release();}
        
        return obj;
    }
}
