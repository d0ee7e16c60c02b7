package formula;

/**
 * One row element of a worksheet part and the cells it holds. The row index (0-based) is the
 * row's r attribute less one; the cells are kept at their column index, with null gaps, and are
 * read from the row's c children on first use.
 */
public final class SheetRowCollection extends DocumentLayoutHelper {
    public XmlElement rowNode = null;
    private final Worksheet sheetContext;
    private ValueList cells = null;

    public SheetRowCollection(Worksheet sheet) {
        this.sheetContext = sheet;
    }

    @Override
    public final void onReleased() {
        if (this.cells != null) {
            for (int i = 0; i < this.cells.size16(); i++) {
                DocumentLayoutHelper cell = this.cells.get2(i);
                if (cell != null) cell.release();
            }
            this.cells.release();
            this.cells = null;
        }
    }

    public final Worksheet get_sheetContext() {
        return this.sheetContext;
    }

    public final int getRowIndex() {
        int r = this.rowNode != null ? this.rowNode.getAttributeType("r") : -1;
        return r > 0 ? r - 1 : -1;
    }

    public final void setRowIndex(int index) {
        this.rowNode.setNamedAttribute("r", new StringValue(String.valueOf(index + 1)));
        // Each cell's reference names the row, so it moves with it.
        ValueList list = getRows();
        for (int i = 0; i < list.size16(); i++) {
            SheetCell cell = (SheetCell) list.get2(i);
            if (cell != null) {
                cell.get_valueElement().setNamedAttribute("r", new StringValue(columnName(i) + (index + 1)));
            }
        }
    }

    /** The cells of the row, at their column index. */
    public final ValueList getRows() {
        if (this.cells == null) {
            this.cells = new ValueList();
            ValueList children = this.rowNode != null ? this.rowNode.children : null;
            int count = children != null ? children.size16() : 0;
            for (int i = 0; i < count; i++) {
                XmlElement child = (XmlElement) children.get2(i);
                if (child.matchesQName(this.rowNode.prefix(), "c")) {
                    SheetCell cell = new SheetCell(this);
                    cell.set_valueElement(child);
                    int col = cell.getRepeatCount();
                    if (col >= 0) {
                        put(col, cell);
                    } else {
                        cell.release();
                    }
                }
            }
        }
        return this.cells;
    }

    /** The cell at the column, or null. */
    public final SheetCell findRow(int col) {
        ValueList list = getRows();
        return col >= 0 && col < list.size16() ? (SheetCell) list.get2(col) : null;
    }

    public final SheetCell getRow(int col) {
        return findRow(col);
    }

    /** The cell at the column, made (with its c element in column order) when there is none. */
    public final SheetCell getOrCreateRow(int col) {
        SheetCell cell = findRow(col);
        if (cell == null) {
            cell = new SheetCell(this);
            cell.set_valueElement(this.rowNode.insertChildNamed("c", false, elementIndexFor(col)));
            cell.get_valueElement().setNamedAttribute("r", new StringValue(columnName(col) + (getRowIndex() + 1)));
            put(col, cell);
        }
        return cell;
    }

    /** Puts a cell (and its element) at the column, in place of any cell there. */
    public final void insertRow(int col, SheetCell cell) {
        SheetCell old = findRow(col);
        if (old != null) {
            this.rowNode.children.removeAt(this.rowNode.children.indexOf(old.get_valueElement()));
            old.release();
            this.cells.set(col, null);
        }
        cell.set_sheet(this);
        this.rowNode.insertChild(cell.get_valueElement(), elementIndexFor(col), false);
        cell.retain();
        put(col, cell);
    }

    /** A style above 0 is written with customFormat; 0 or below removes both. */
    public final void setStyleIndex(int styleIndex) {
        if (styleIndex > 0) {
            this.rowNode.setNamedAttribute("s", new StringValue(String.valueOf(styleIndex)));
            this.rowNode.setNamedAttribute("customFormat", new StringValue("1"));
        } else {
            this.rowNode.removeAttributeNamed("s");
            this.rowNode.removeAttributeNamed("customFormat");
        }
    }

    /** Height in points, marked custom; hidden as setHidden takes it. */
    public final void setHeight(double height, TriBool hidden) {
        this.rowNode.setNamedAttribute("ht", new StringValue(String.valueOf(height)));
        this.rowNode.setNamedAttribute("customHeight", new StringValue("1"));
        setHidden(hidden);
    }

    /** _true hides the row; any other value shows it. */
    public final void setHidden(TriBool hidden) {
        if (hidden == TriBool._true) {
            this.rowNode.setNamedAttribute("hidden", new StringValue("1"));
        } else {
            this.rowNode.removeAttributeNamed("hidden");
        }
    }

    private void put(int col, SheetCell cell) {
        while (this.cells.size16() <= col) this.cells.add(null);
        this.cells.set(col, cell);
    }

    // Position among the row's children for a new cell element: after every cell to its left.
    private int elementIndexFor(int col) {
        XmlElement before = null;
        ValueList list = getRows();
        for (int i = Math.min(col, list.size16()) - 1; i >= 0 && before == null; i--) {
            SheetCell cell = (SheetCell) list.get2(i);
            if (cell != null) before = cell.get_valueElement();
        }
        return before != null ? this.rowNode.children.indexOf(before) + 1 : 0;
    }

    private static String columnName(int col) {
        StringBuilder letters = new StringBuilder();
        for (int c = col + 1; c > 0; c = (c - 1) / 26) letters.insert(0, (char) ('A' + (c - 1) % 26));
        return letters.toString();
    }
}
