/*
 * Wraps an extension list element, reading its full content through the inherited readAll with the
 * shape context and keeping no extra fields.
 */
package formula;

final class ExtensionList2 extends ValueElement2 {
    private ExtensionList2(XmlElement xmlEl) {
        super(xmlEl);
    }
    
    @Override
    public final void onReleased() {
    }
    
    public static ExtensionList2 parse(XmlElement xmlEl, ShapeContext context) {
        ExtensionList2 obj = new ExtensionList2(xmlEl);
        
        obj.readAll(context);
        
        return obj;
    }
}
