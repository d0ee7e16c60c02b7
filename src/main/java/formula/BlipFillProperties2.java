/*
 * Reads a blip-fill XML element into typed child objects. The dpi and rotWithShape attributes and
 * the a:blip, a:srcRect, a:stretch and a:tile children are handled here, and every other name
 * falls through to BaseColorElement. Objects come only from create, which builds the object over
 * the element and then runs init with the shape context. onReleased releases whichever children
 * were parsed and clears them.
 */
package formula;

final class BlipFillProperties2 extends BaseColorElement
{
    private StringValue dpiAttr;
    private StringValue rotWithShapeAttr;
    private BlipEffectsContext blip;
    private PictureEffect srcRect;
    private BackgroundFillRect stretch;
    private Transform2D tile;
    
    /**
     * The constructor is private so that callers go through create, which always runs init. Every
     * child starts null because any of them may be absent from the element.
     */
    private BlipFillProperties2(final XmlElement xmlElement) {
        super(xmlElement);
        this.dpiAttr = null;
        this.rotWithShapeAttr = null;
        this.blip = null;
        this.srcRect = null;
        this.stretch = null;
        this.tile = null;
    }
    
    @Override
    public final void onReleased() {
        // Each child is released only if present and is then nulled, so a second call releases
        // nothing again.
        if (this.dpiAttr != null) {
            this.dpiAttr.release();
            this.dpiAttr = null;
        }
        if (this.rotWithShapeAttr != null) {
            this.rotWithShapeAttr.release();
            this.rotWithShapeAttr = null;
        }
        if (this.blip != null) {
            this.blip.release();
            this.blip = null;
        }
        if (this.srcRect != null) {
            this.srcRect.release();
            this.srcRect = null;
        }
        if (this.stretch != null) {
            this.stretch.release();
            this.stretch = null;
        }
        if (this.tile != null) {
            this.tile.release();
            this.tile = null;
        }
    }
    
    public static BlipFillProperties2 create(final XmlElement xmlElement, final ShapeContext shapeContext) {
        final BlipFillProperties2 blipFillProperties2 = new BlipFillProperties2(xmlElement);
        blipFillProperties2.init(shapeContext);
        return blipFillProperties2;
    }
    
    @Override
    public final boolean readOption(final LiteralValue literalValue, final ShapeContext shapeContext) {
        boolean b = true;
        if (literalValue.equalsString("dpi")) {
            // Stored unquoted; a repeated attribute replaces the stored reference.
            this.dpiAttr = literalValue.unquoted(true);
        }
        else if (literalValue.equalsString("rotWithShape")) {
            this.rotWithShapeAttr = literalValue.unquoted(true);
        }
        else {
            // Returns true for the two names handled here, and otherwise whatever the base class
            // reports for the option.
            b = super.readOption(literalValue, shapeContext);
        }
        return b;
    }
    
    @Override
    public final boolean readComplex(final XmlElement xmlElement, final ShapeContext shapeContext) {
        boolean b = true;
        if (xmlElement.equalsString("a:blip")) {
            this.blip = BlipEffectsContext.create(xmlElement, shapeContext);
        }
        else if (xmlElement.equalsString("a:srcRect")) {
            this.srcRect = PictureEffect.parse(xmlElement, shapeContext);
        }
        else if (xmlElement.equalsString("a:stretch")) {
            this.stretch = BackgroundFillRect.parse(xmlElement, shapeContext);
        }
        else if (xmlElement.equalsString("a:tile")) {
            this.tile = Transform2D.parse(xmlElement, shapeContext);
        }
        else {
            // Unknown child elements go to the base class, whose result decides whether the
            // element counts as handled.
            b = super.readComplex(xmlElement, shapeContext);
        }
        return b;
    }
}
