/*
 * Reads an element through the inherited readAll, overriding readOption so that an option named
 * "b" is handled here.
 */
package formula;

final class Visible extends BaseColorElement {
    public Visible(XmlElement xmlEl) {
        super(xmlEl);
    }
    
    @Override
    public final void onReleased() {
    }
    
    public static Visible parse(XmlElement xmlEl, ShapeContext context) {
        Visible obj = new Visible(xmlEl);
        
        obj.readAll(context);
        
        return obj;
    }
    
    @Override
    public final boolean readOption(LiteralValue name, ShapeContext context) {
        boolean readWrap1 = false;
        // For "b", the unquoted text is stored in the inherited value field and true is returned.
        // Every other name gets the base class result.
        if (name.isNamed("b")) {
            this.value = name.unquoted(true);
            readWrap1 = true;}
        else {
            readWrap1 = super.readOption(name, context);}
        return readWrap1;
    }
}
