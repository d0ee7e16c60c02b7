package formula;

final class Size extends ValueElement2 {
    public int value = 0;
    
    private Size(XmlElement xmlEl) {
        super(xmlEl);
        
        this.value = 0;
    }
    
    @Override
    public final void onReleased() {
    }
    
    /**
     * Reads the val attribute as an int into value, then releases the attribute string.
     */
    public static Size parse(XmlElement xmlEl) {
        Size element = new Size(xmlEl);
        
        ValueHolder holder = new ValueHolder();
        xmlEl.getAttributeValue("val", holder);
        StringValue val = (StringValue)holder.take();
        element.value = val != null ? val.toInt() : 0;
        if (val!=null) {
            val.release();}
        
        return element;
    }
}
