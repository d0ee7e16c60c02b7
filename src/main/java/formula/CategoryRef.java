/*
 * Holds the trimmed-or-raw text content of an element as an owned string, which is released and
 * cleared in onReleased.
 */
package formula;

final class CategoryRef extends ValueElement2 {
    public StringValue value6 = null;
    
    private CategoryRef(XmlElement xmlEl) {
        super(xmlEl);
        
        this.value6 = null;
    }
    
    @Override
    public final void onReleased() {
        if (this.value6!=null) {
            this.value6.release();
            this.value6 = null;}
    }
    
    public static CategoryRef parse(XmlElement xmlEl) {
        CategoryRef obj = new CategoryRef(xmlEl);
        
        // The string returned by getText becomes owned by this object until it is released.
        obj.value6 = xmlEl.getText(true);
        
        return obj;
    }
}
