/*
 * Creates a TableStyleHolder subclass from an XmlElement and fills it through readAll with the
 * given ShapeContext; releasing it adds no work of its own.
 */
package formula;

final class RecordShapeBuilder extends TableStyleHolder {
    private RecordShapeBuilder(XmlElement id) {
        super(id);
    }

    @Override
    public final void onReleased() {
    }

    public static RecordShapeBuilder create(XmlElement id, ShapeContext ctx) {
        RecordShapeBuilder dest = new RecordShapeBuilder(id);
        dest.readAll(ctx);
        return dest;
    }
}
