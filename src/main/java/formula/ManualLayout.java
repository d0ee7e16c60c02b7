/*
 * Parses a layout wrapper whose useful child is c:manualLayout, stored in a public field. It also
 * keeps an optional extension list and sends any other child to the inherited readComplex. Both
 * fields are owned here and released and nulled in onReleased.
 */
package formula;

final class ManualLayout extends ValueElement2 {
    private ExtensionList2 extensions = null;
    /**
     * Null when the element has no c:manualLayout child, which callers must check before using the
     * layout.
     */
    public ManualLayout2 manualLayout = null;
    
    private ManualLayout(XmlElement xmlEl) {
        super(xmlEl);
        
        this.extensions = null;
        this.manualLayout = null;
    }
    
    @Override
    public final void onReleased() {
        if (this.extensions!=null) {
            this.extensions.release();
            this.extensions = null;}
        if (this.manualLayout!=null) {
            this.manualLayout.release();
            this.manualLayout = null;}
    }
    
    public static ManualLayout parse(XmlElement xmlEl, ShapeContext context) {
        ManualLayout obj = new ManualLayout(xmlEl);
        
        ValueList values = xmlEl.children;
        int count = CurrencyData.sizeOf(values);
        for (int index=0; index<count; index++) {
            XmlElement childEl = CurrencyData.itemAt(values, index);
            if (childEl.equalsString("c:extLst")) {
                obj.extensions = ExtensionList2.parse(childEl, context);}
            else if (childEl.equalsString("c:manualLayout")) {
                obj.manualLayout = ManualLayout2.parse(childEl, context);}
            else {
                obj.readComplex(childEl, context);}}
        
        return obj;
    }
}
