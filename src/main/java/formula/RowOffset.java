/*
 * Wraps a row offset element and, on parse, calls the inherited loadSecondary; it keeps no fields
 * of its own, so onReleased has nothing to release.
 */
package formula;

final class RowOffset
extends DrawingObjectBase {
    private RowOffset(XmlElement xmlElement) {
        super(xmlElement);
    }

    @Override
    public final void onReleased() {
    }

    public static RowOffset parse(XmlElement xmlElement, ShapeContext shapeContext) {
        RowOffset rowOffset = new RowOffset(xmlElement);
        rowOffset.loadSecondary();
        return rowOffset;
    }
}
