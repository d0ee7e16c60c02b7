/*
 * Holds four optional child elements of a drawing element, anchor, norm, up and extLst, each built
 * by its own factory from the matching child. create constructs the object and then passes the
 * context to the inherited initialize. readComplex is the override that decides, per child
 * element, which field to fill. onReleased releases whichever children were built and nulls the
 * fields, so a second call finds nothing to release.
 */
package formula;

final class BackdropElement
extends ShapeOptionReader {
    private Point3DProperty anchor = null;
    private SoftEdgeEffect extLst = null;
    private Translation3D norm = null;
    private OffsetArgs up = null;

    /**
     * Private, so instances come only from create, which runs initialize right after construction.
     */
    private BackdropElement(XmlElement xmlElement) {
        super(xmlElement);
        this.anchor = null;
        this.extLst = null;
        this.norm = null;
        this.up = null;
    }

    @Override
    public final void onReleased() {
        if (this.anchor != null) {
            this.anchor.release();
            this.anchor = null;
        }
        if (this.extLst != null) {
            this.extLst.release();
            this.extLst = null;
        }
        if (this.norm != null) {
            this.norm.release();
            this.norm = null;
        }
        if (this.up != null) {
            this.up.release();
            this.up = null;
        }
    }

    public static BackdropElement create(XmlElement xmlElement, ShapeContext shapeContext) {
        BackdropElement backdropElement = new BackdropElement(xmlElement);
        backdropElement.initialize(shapeContext);
        return backdropElement;
    }

    @Override
    public final boolean readComplex(XmlElement xmlElement, ShapeContext shapeContext) {
        // Starts as true, so each of the four known names reports the child as handled; any other
        // name takes the parent's answer instead.
        boolean bl = true;
        if (xmlElement.equalsString("a:anchor")) {
            this.anchor = Point3DProperty.create(xmlElement, shapeContext);
        } else if (xmlElement.equalsString("a:extLst")) {
            this.extLst = SoftEdgeEffect.parse(xmlElement, shapeContext);
        } else if (xmlElement.equalsString("a:norm")) {
            this.norm = Translation3D.create(xmlElement, shapeContext);
        } else if (xmlElement.equalsString("a:up")) {
            this.up = OffsetArgs.create(xmlElement, shapeContext);
        } else {
            bl = super.readComplex(xmlElement, shapeContext);
        }
        return bl;
    }
}
