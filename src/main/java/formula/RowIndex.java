/*
 * Wraps a row element and, on parse, calls the inherited loadSecondary; it keeps no fields of its
 * own, so onReleased has nothing to release.
 */
package formula;

final class RowIndex
extends DrawingObjectBase {
    private RowIndex(XmlElement xmlElement) {
        super(xmlElement);
    }

    @Override
    public final void onReleased() {
    }

    public static RowIndex parse(XmlElement xmlElement, ShapeContext shapeContext) {
        RowIndex rowIndex = new RowIndex(xmlElement);
        rowIndex.loadSecondary();
        return rowIndex;
    }
}
