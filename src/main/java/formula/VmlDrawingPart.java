package formula;

/**
 * The VML drawing part of a sheet, which holds one shape per comment note. Each note's
 * x:ClientData names the commented cell (x:Row, x:Column, 0-based) and the note box (x:Anchor:
 * left column, offset, top row, offset, right column, offset, bottom row, offset).
 */
final class VmlDrawingPart extends DocumentLayoutHelper {
    public XmlDeclaration part = null;
    public StringValue path = null;

    @Override
    public final void onReleased() {
        if (this.part != null) {
            this.part.release();
            this.part = null;
        }
        if (this.path != null) {
            this.path.release();
            this.path = null;
        }
    }

    /** Keeps the parsed part and its package path. */
    public final void load(XmlDeclaration part, StringValue path) {
        this.part = (XmlDeclaration) (part == null ? null : part.retain());
        this.path = (StringValue) (path == null ? null : path.retain());
    }

    /**
     * Moves each note's cell the way CellRangeRef.adjust moves a cell for the block left..right by
     * top..bottom, and its box by the same amount. A note whose cell is deleted is removed, as its
     * comment is.
     */
    public final void shiftAnchors(int left, int top, int right, int bottom, int colDelta, int rowDelta) {
        XmlElement root = this.part != null ? this.part.endMarker : null;
        if (root == null) {
            return;
        }
        for (int i = CurrencyData.sizeOf(root.children) - 1; i >= 0; i--) {
            XmlElement shape = (XmlElement) CurrencyData.itemAt(root.children, i);
            XmlElement clientData = shape != null ? shape.findChildNamed("x:ClientData", 0) : null;
            XmlElement rowNode = clientData != null ? clientData.findChildNamed("x:Row", 0) : null;
            XmlElement colNode = clientData != null ? clientData.findChildNamed("x:Column", 0) : null;
            if (rowNode == null || colNode == null) {
                continue;
            }
            int row = rowNode.getText(true).toInt();
            int col = colNode.getText(true).toInt();
            CellRangeRef cell = new CellRangeRef(0);
            cell.setCellPoint(col, row);
            if (cell.adjust(left, top, right, bottom, colDelta, rowDelta)) {
                if (!cell.valid) {
                    root.removeChild(shape);
                } else {
                    rowNode.setTextValue(ColorUtil.intToString(cell.startRow));
                    colNode.setTextValue(ColorUtil.intToString(cell.startCol));
                    shiftBox(clientData.findChildNamed("x:Anchor", 0), cell.startCol - col, cell.startRow - row);
                }
            }
            cell.release();
        }
    }

    private static void shiftBox(XmlElement anchor, int cols, int rows) {
        if (anchor == null) {
            return;
        }
        String[] parts = anchor.getText(true).toString().split(",");
        if (parts.length != 8) {
            return;
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            int value = new StringValue(parts[i].trim()).toInt();
            // columns at 0 and 4, rows at 2 and 6; the offsets stay
            value += (i == 0 || i == 4) ? cols : (i == 2 || i == 6) ? rows : 0;
            text.append(i == 0 ? "" : ", ").append(Math.max(0, value));
        }
        anchor.setTextValue(new StringValue(text.toString()));
    }
}
