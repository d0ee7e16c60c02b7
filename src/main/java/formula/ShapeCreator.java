package formula;

final class ShapeCreator extends XmlShapeBase {

    //
    // constructor
    //
    private ShapeCreator(XmlElement xmlRootElement) {
        super(xmlRootElement);
    }

    @Override
    public final void OnReleased() {
        return;
    }

    // ---------- public section ------------------

    // creator method
    public static ShapeCreator Create(XmlElement xmlRootElement, ShapeContext context) {
        ShapeCreator shape = new ShapeCreator(xmlRootElement);
        shape.Parse(context);
        return shape;
    }
}
