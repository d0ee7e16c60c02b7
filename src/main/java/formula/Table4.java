/*
 * Models one table row over its XML element. The cell list is built lazily from the element's
 * children: each tc becomes a TableCell2 and a trPr becomes the row's RowProperties. The cell
 * accessors call ensureCells first. removeCell deletes from both the XML children and the cached
 * list, so the two stay aligned. resolveWith walks the cells after a given child and, when none of
 * them yields a position, passes the search up to the owning Table3.
 */
package formula;

final class Table4 extends BaseShape {
    public Table3 document = null;
    public RowProperties rowProperties = null;
    public ValueList cells = null;

    public Table4(Table3 table) {
        this.document = table;
        this.cells = null;
        this.rowProperties = null;
    }

    @Override
    public final void onReleased() {
        // The cells are released before the list that holds them.
        CurrencyData.releaseItems(this.cells);
        if (this.cells != null) {
            this.cells.release();
            this.cells = null;
        }
        if (this.rowProperties != null) {
            this.rowProperties.release();
            this.rowProperties = null;
        }
    }

    /**
     * Creating the list before parsing both supplies the list that parseRows adds to and marks the
     * row as loaded, so parsing happens at most once.
     */
    public final void ensureCells() {
        if (this.cells == null) {
            this.cells = CurrencyData.newList();
            parseRows(this.properties);
        }
    }

    /**
     * Only tc, trPr and sdt children are used; any other child, such as tblPrEx, is skipped.
     * Matching uses the owning document's namespace.
     */
    private void parseRows(XmlElement element) {
        StringValue namespace = this.document.getNamespace();
        ValueList valueList = element.children;
        int count = CurrencyData.getCount(valueList);
        for (int i = 0; i < count; i++) {
            XmlElement child = (XmlElement) CurrencyData.elementAt(valueList, i);
            if (child.matchesQName(namespace, "tc")) {
                TableCell2 tableCell = new TableCell2(this);
                tableCell.properties = child;
                CurrencyData.addItem(this.cells, tableCell, false);
            } else if (child.matchesQName(namespace, "trPr")) {
                this.rowProperties = new RowProperties(this);
                this.rowProperties.paragraphProperties = child;
            } else if (!child.matchesQName(namespace, "tblPrEx") && child.matchesQName(namespace, "sdt")) {
                // cells wrapped in a content control are read from its content
                XmlElement content = child.findQualifiedChild(namespace, "sdtContent", 0);
                if (content != null) {
                    parseRows(content);
                }
            }
        }
    }

    public final int getCellCount() {
        ensureCells();
        return CurrencyData.getCount(this.cells);
    }

    public final TableCell2 getCell(int i) {
        ensureCells();
        return (TableCell2) CurrencyData.getItem(this.cells, i);
    }

    /**
     * Removes the cell's element from the row's XML children, at the position that element
     * occupies there, and then removes entry i from the cached list. Returns false when getCell
     * returns null.
     */
    public final boolean removeCell(int i) {
        TableCell2 tableCell = getCell(i);
        if (tableCell != null) {
            int iC = this.properties.indexOfChild(tableCell.properties);
            CurrencyData.removeAt(this.properties.children, iC, true);
            CurrencyData.removeAt(this.cells, i, true);
            return true;
        }
        return false;
    }

    /**
     * Passes i to clearBookmark on each cell in the cached list as it stands; this method does not
     * call ensureCells.
     */
    public final void applyCellOption(int i) {
        int count = CurrencyData.getCount(this.cells);
        for (int i2 = 0; i2 < count; i2++) {
            ((TableCell2) CurrencyData.elementAt(this.cells, i2)).clearBookmark(i);
        }
    }

    /**
     * Adds up the cells' spans and then adds one, so three cells spanning 1, 2 and 1 give 5.
     */
    public final int getWidth() {
        ensureCells();
        int count = getCellCount();
        int spanSum = 0;
        for (int i = 0; i < count; i++) {
            spanSum += getCell(i).getSpan();
        }
        return spanSum + 1;
    }

    /**
     * When child is null, the search starts at the first cell. Otherwise cells are skipped up to
     * and including child, and the first later cell that resolves to a position wins. If none
     * does, childIndex is incremented and the owning Table3 continues the search from this row.
     */
    @Override
    public final Paragraph3 resolveWith(BaseShape child, IntHolder2 childIndex) {
        boolean afterChild = child == null;
        Paragraph3 shapePosition = null;
        int cellCount = CurrencyData.getSize(this.cells);
        for (int i = 0; i < cellCount && shapePosition == null; i++) {
            TableCell2 tableCell = (TableCell2) CurrencyData.elementAt(this.cells, i);
            if (afterChild) {
                shapePosition = tableCell.resolveWith(null, childIndex);
            } else if (tableCell == child) {
                afterChild = true;
            }
        }
        if (shapePosition == null) {
            if (childIndex != null) {
                childIndex.value++;
            }
            shapePosition = this.document.resolveWith(this, childIndex);
        }
        return shapePosition;
    }

    /**
     * Returns null when the row has no trPr child.
     */
    public final EmptyProps getRowLayout() {
        ensureCells();
        if (this.rowProperties != null) {
            return this.rowProperties.buildLayout();
        }
        return null;
    }
}
