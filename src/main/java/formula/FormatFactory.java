/*
 * Produces the border overlay of a shape from a cell's formula-format borders, and exposes a
 * getNone that always returns null.
 */
package formula;

class FormatFactory extends ApplyStep {
    public FormatFactory() {
    }

    @Override
    public void onReleased() {
    }

    public FormatFactory getNone() {
        return null;
    }

    /**
     * Without cell data, the shape's current overlay is returned unchanged. Otherwise a new
     * BorderFormat is built from the cell's borders, or left empty when there are none, and
     * installed on the shape. The local references to the borders and to the new format are
     * released before returning.
     */
    public static BorderFormat createFormat(CellData2 cellData, ShapeBundle shape) {
        BorderFormat result;
        if (cellData == null) {
            result = shape.getBorderOverlay();
        } else {
            BorderSet3 formatBorders = cellData.getFormulaFormat();
            if (formatBorders != null) {
                result = new BorderFormat(formatBorders);
            } else {
                result = new BorderFormat();
            }
            if (formatBorders != null) {
                formatBorders.release();
            }
            shape.setBorderOverlay(result);
            result.release();
        }
        return result;
    }
}
