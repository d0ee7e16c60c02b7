/*
 * Models a table element: the inherited properties field holds the table's XML element, from which
 * the object lazily builds a row list, a grid wrapper and a TableProperties2. loadRows walks the
 * children, descending into sdt content controls, to collect rows and the grid, while
 * loadProperties reads the tblPr children once. Mutators such as insertRow, fillGrid and
 * setColumnWidth change the XML tree and the cached lists together so that both keep the same
 * order. updateTableWidth keeps an explicit table width equal to the sum of the grid columns. Most
 * readers call loadRows first, but getLastCell, applyToRows and resolveWith use the row list as it
 * stands.
 */
package formula;

final class Table3 extends ElementNode {
    /**
     * Created once by loadProperties and never replaced afterwards; released in onReleased.
     */
    private TableProperties2 properties2;
    /**
     * Null until a tblGrid child is parsed or until fillGrid or setColumnWidth creates one;
     * getGridColumnCount reports 0 while it is null.
     */
    public TableGrid2 grid;
    /**
     * Null means the rows have not been loaded, which is loadRows' only guard; an empty list means
     * a table without rows.
     */
    private ValueList rows;

    public Table3(BlockContainer n) {
        super(n);
        this.properties2 = null;
        this.grid = null;
        this.rows = null;
    }

    @Override
    public final void onReleased() {
        if (this.properties2 != null) {
            this.properties2.release();
            this.properties2 = null;
        }
        if (this.grid != null) {
            this.grid.release();
            this.grid = null;
        }
        CurrencyData.clearList(this.rows);
        if (this.rows != null) {
            this.rows.release();
            this.rows = null;
        }
    }

    /**
     * The list is created before parsing, so parseContent can append to it and a second call does
     * nothing.
     */
    public final void loadRows() {
        if (this.rows == null) {
            this.rows = CurrencyData.newDefault();
            this.parseContent(this.properties);
        }
    }

    /**
     * Children are matched by qualified name against the table's own name. A tr becomes a Table4
     * appended in document order, and an sdt has its first sdtContent parsed recursively, so those
     * rows join the same list at their place in the table. Each tblGrid found replaces this.grid,
     * so with several the last one wins.
     */
    private void parseContent(XmlElement xe) {
        StringValue tableQName = this.getName();

        ValueList children = xe.children;
        int count = CurrencyData.sizeOf(children);
        for (int i = 0; i < count; i++) {
            XmlElement childElement = (XmlElement) CurrencyData.itemAt(children, i);
            if (childElement.matchesQName(tableQName, "tblGrid")) {
                this.grid = new TableGrid2(this);
                this.grid.element = childElement;
            } else if (childElement.matchesQName(tableQName, "tr")) {
                Table4 row = new Table4(this);
                row.properties = childElement;
                CurrencyData.insertItem(this.rows, row, false);
            } else if (!childElement.matchesQName(tableQName, "tblPr")
                    && childElement.matchesQName(tableQName, "sdt")) {
                // Rows wrapped in a content control are read from its sdtContent
                XmlElement nestedTbl = childElement.findQualifiedChild(tableQName, "sdtContent", 0);
                if (nestedTbl != null) {
                    this.parseContent(nestedTbl);
                }
            }
        }
    }

    /**
     * Returns the same instance after the first call; ensureLoaded(false) still runs on every
     * call.
     */
    public final TableProperties2 getProperties() {
        this.loadProperties();
        boolean forceReload = false;
        this.properties2.ensureLoaded(forceReload);
        return this.properties2;
    }

    @Override
    public final StyleDefinition getFormat(IntHolder2 resolved) {
        // The style is looked up at most once: dirty is set even when there is no style id or no
        // section, so later calls return the cached format, possibly null, without retrying. A
        // format already present skips the lookup.
        if (this.format == null && !this.dirty) {
            TableProperties2 props = this.getProperties();
            StringValue styleName = props.styleId;
            // A zero-length style id skips the lookup entirely.
            if (!CurrencyData.isLengthZero(styleName)) {
                SectionProps specs = this.createSpec();
                if (specs.sectionRef != null) {
                    StylesPart styles = specs.sectionRef.getStyles();
                    this.format = (StyleDefinition) styles.findStyle(styleName);
                }
            }
            this.dirty = true;
        }
        return this.format;
    }

    /**
     * Runs once. properties2 stays non-null afterwards even when the table has no tblPr; paragraphProperties
     * then stays null, and fillGrid and updateTableWidth create one. pStyle children are skipped,
     * and only ind, bidiVisual and tblStyle are read.
     */
    private void loadProperties() {
        if (this.properties2 == null) {
            this.properties2 = new TableProperties2(this);

            StringValue tableQName = this.getName();
            XmlElement propsElement = this.properties.findQualifiedChild(tableQName, "tblPr", 0);
            if (propsElement != null) {
                ValueList childList = propsElement.children;
                // One holder serves every attribute read, with release2 after each read and
                // release once after the loop.
                ValueHolder holder = new ValueHolder();
                int count = CurrencyData.sizeOf(childList);
                for (int i = 0; i < count; i++) {
                    XmlElement child = (XmlElement) CurrencyData.itemAt(childList, i);
                    if (!child.matchesQName(tableQName, "pStyle")) {
                        if (child.matchesQName(tableQName, "ind")) {
                            child.getQualifiedAttributeValue(tableQName, "hanging", holder);
                            this.properties2.setHanging((StringValue) holder.value);
                            holder.release2();
                            child.getQualifiedAttributeValue(tableQName, "firstLine", holder);
                            this.properties2.setFirstLine((StringValue) holder.value);
                            holder.release2();
                            child.getQualifiedAttributeValue(tableQName, "left", holder);
                            this.properties2.setLeft((StringValue) holder.value);
                            holder.release2();
                            child.getQualifiedAttributeValue(tableQName, "right", holder);
                            this.properties2.setRight((StringValue) holder.value);
                            holder.release2();
                            this.properties2.indentProps = child;
                        } else if (child.matchesQName(tableQName, "bidiVisual")) {
                            this.properties2.bidiVisualNode = child;
                        } else if (child.matchesQName(tableQName, "tblStyle")) {
                            child.getQualifiedAttributeValue(tableQName, "val", holder);
                            this.properties2.setStyleId((StringValue) holder.value);
                            holder.release2();
                            this.properties2.tblPrBase = child;
                        }
                    }
                }
                this.properties2.paragraphProperties = propsElement;
                holder.release();
            }
        }
    }

    /**
     * Loads the rows first, so rows inside content controls are counted as well.
     */
    public final int getRowCount() {
        this.loadRows();
        return CurrencyData.sizeOf(this.rows);
    }

    /**
     * Rows are loaded first because the grid reference is only picked up while walking the table's
     * children.
     */
    public final int getGridColumnCount() {
        this.loadRows();
        TableGrid2 g = this.grid;
        if (g == null) {
            return 0;
        }
        return g.getColumnCount();
    }

    public final Table4 getRow(int rowIndex) {
        this.loadRows();
        return (Table4) CurrencyData.elementAt(this.rows, rowIndex);
    }

    /**
     * refIndex is the position of the rowIndex-th w:tr child among the table's children, or
     * Integer.MAX_VALUE when there is none, as for rowIndex 3 in a table with three rows; the new
     * row is inserted into the list at rowIndex.
     */
    public final Table4 insertRow(int rowIndex, int colCount, boolean emptyParagraph) {
        XmlElement refElement = this.properties.findChildNamed("w:tr", rowIndex);
        int refIndex = refElement != null ? this.properties.indexOfChild(refElement) : Integer.MAX_VALUE;
        Table4 newRow = new Table4(this);
        newRow.properties = this.properties.insertChildNamed("w:tr", false, refIndex);
        Table4 r_ = newRow;
        ValueList c2 = r_.cells;
        // A fresh row may have no cell list yet, so one is created before any cell is added.
        if (c2 == null) {
            c2 = new ValueList();
        }
        r_.cells = c2;
        // Every cell is created at column 0; since all of them are set up alike, the order they
        // end up in does not matter.
        for (int i = 0; i < colCount; i++) {
            createCell(r_, 0, emptyParagraph);
        }
        CurrencyData.insertItemAt(this.rows, r_, rowIndex, false);
        return r_;
    }

    /**
     * Uses the grid's column count, so a table with no tblGrid gets a row with no cells.
     */
    public final Table4 insertFullRow(int rowIndex, boolean emptyParagraph) {
        int cols = this.getGridColumnCount();
        return this.insertRow(rowIndex, cols, emptyParagraph);
    }

    /**
     * Inserts colCount new columns starting at colIndex into the grid and into every loaded row,
     * first creating a default tblPr and tblGrid when they are missing. Always returns true.
     */
    public final boolean fillGrid(int colIndex, int colCount, boolean emptyParagraph) {
        this.loadRows();
        TableProperties2 props = this.getProperties();
        if (this.properties2.paragraphProperties == null) {
            // The children below are inserted so that tblPr ends up holding tblStyle, tblW
            // and tblLook in that order.
            props.paragraphProperties = this.properties.insertChildNamed("w:tblPr", false, 0);
            props.tblPrBase = props.paragraphProperties.insertChildNamed("w:tblStyle", false, 0);
            props.tblPrBase.putAttribute("w:val", new StringValue("TableGrid"));
            props.tblPrExtra = props.paragraphProperties.insertChildNamed("w:tblLook", false, 1);
            props.tblPrExtra.putAttribute("w:val", new StringValue("04A0"));
            props.tableWidth = new TableWidth();
            props.tableWidth.element = props.paragraphProperties.insertChildNamed("w:tblW", false, 1);
            XmlElement widthEl = props.tableWidth.element;
            widthEl.putAttribute("w:w", CurrencyData.getCachedDigit(1));
            widthEl.putAttribute("w:type", new StringValue("auto"));
        }
        // A missing grid is inserted at position 1 of the table, right after a tblPr that the
        // block above placed at position 0.
        if (this.grid == null) {
            this.grid = new TableGrid2(this);
            this.grid.element = this.properties.insertChildNamed("w:tblGrid", false, 1);
        }
        // The columns must be loaded before addGridColumn inserts into the cached list.
        this.grid.loadColumns();
        // Insert colCount cells in each row
        for (int c = 0; c < colCount; c++) {
            this.addGridColumn(colIndex, 2310);
            int rowCount = CurrencyData.sizeOf(this.rows);
            for (int r = 0; r < rowCount; r++) {
                Table4 row = (Table4) CurrencyData.itemAt(this.rows, r);
                createCell(row, colIndex, emptyParagraph);
            }
            // colIndex advances so the next column lands after this one; for example, colIndex 1
            // with colCount 2 adds grid columns and cells at 1 and then at 2.
            colIndex++;
        }
        return true;
    }

    /**
     * Adds a gridCol to both the XML and the cached column list at the same index, then recomputes
     * any explicit table width so that it includes the new column.
     */
    private void addGridColumn(int colIndex, int widthTwips) {
        XmlElement gc = this.grid.element.insertChildNamed("w:gridCol", false, colIndex);
        StringValue wStr = CurrencyData.formatInt(2310, 0);
        gc.putAttribute("w:w", wStr);
        if (wStr != null) {
            wStr.release();
        }
        CurrencyData.insertItemAt(this.grid.columns, gc, colIndex, false);
        updateTableWidth();
    }

    public final TableCell2 getCell(int rowIndex, int colIndex) {
        this.loadRows();
        Table4 row = this.getRow(rowIndex);
        return createCell(row, colIndex, true);
    }

    /**
     * Inserts a new tc at colIndex in the row's element and the new cell at the same index in the
     * row's cell list, creating that list if it is absent.
     */
    private static TableCell2 createCell(Table4 row, int colIndex, boolean emptyParagraph) {
        TableCell2 cell = new TableCell2(row);
        XmlElement tcEl = row.properties.addChildOrdinal("w:tc", colIndex, Defaults.INSERT_MODE);
        cell.properties = tcEl;
        ValueList cells = row.cells;
        if (cells == null) {
            cells = new ValueList();
        }
        row.cells = cells;
        CurrencyData.insertItemAt(cells, cell, colIndex, false);
        // Give the cell a tcPr with an auto width, and an empty paragraph if requested
        tcEl.addChildNamed("w:tcPr", false).insertChildNamed("w:tcW", false, colIndex).putAttribute("w:type", new StringValue("auto"));
        if (emptyParagraph) {
            tcEl.addChildNamed("w:p", false);
        }
        // Runs last so the cell picks up the tcPr and paragraph just added.
        cell.ensureChildren();
        return cell;
    }

    /**
     * Removes the row from whichever element actually holds it, which may be an sdtContent, and
     * then from the row list; an index with no row changes nothing. Always returns true.
     */
    public final boolean removeRow(int rowIndex) {
        this.loadRows();
        Table4 row = (Table4) CurrencyData.elementAt(this.rows, rowIndex);
        if (row != null) {
            XmlElement parent = this.findRowParent(this.properties, row.properties);
            int idx = parent.indexOfChild(row.properties);
            boolean flag = true;
            ValueList children2 = parent.children;
            CurrencyData.removeAt(children2, idx, flag);
            CurrencyData.removeAt(this.rows, rowIndex, true);
        }
        return true;
    }

    /**
     * Depth-first: returns xe when the row is a direct child, otherwise searches each sdt's first
     * sdtContent in child order, and returns null when the row is not found.
     */
    private XmlElement findRowParent(XmlElement xe, XmlElement rowElement) {
        if (xe.indexOfChild(rowElement) >= 0) {
            return xe;
        }
        StringValue tableQName = this.getName();
        int count = CurrencyData.sizeOf(xe.children);
        for (int i = 0; i < count; i++) {
            XmlElement child = (XmlElement) CurrencyData.itemAt(xe.children, i);
            if (child.matchesQName(tableQName, "sdt")) {
                XmlElement content = child.findQualifiedChild(tableQName, "sdtContent", 0);
                if (content != null) {
                    XmlElement found = this.findRowParent(content, rowElement);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return null;
    }

    public final boolean setRowHeight(int rowIndex, int heightTwips) {
        Table4 row = this.getRow(rowIndex);
        row.removeCell(heightTwips);
        return true;
    }

    /**
     * Relies on the rows already being loaded and the last row having at least one cell; returns
     * that cell's last paragraph.
     */
    public final Paragraph3 getLastCell() {
        int rowCount = CurrencyData.countOf(this.rows);
        Table4 row = (Table4) CurrencyData.itemAt(this.rows, rowCount - 1);
        int colCount = CurrencyData.countOf(row.cells);
        TableCell2 cell = (TableCell2) CurrencyData.elementAt(row.cells, colCount - 1);
        return cell.lastParagraph();
    }

    /**
     * Passes option to each row in list order; nothing is loaded here, so only rows already loaded
     * are affected.
     */
    public final void applyToRows(int option) {
        int rowCount = CurrencyData.sizeOf(this.rows);
        for (int i = 0; i < rowCount; i++) {
            Table4 row = (Table4) CurrencyData.itemAt(this.rows, i);
            row.applyCellOption(option);
        }
    }

    /**
     * Sums getWidth over all rows; for example, rows of width 100 and 250 give 350, and a table
     * without rows gives 0.
     */
    @Override
    public final int getStart() {
        this.loadRows();
        int width = 0;
        int rowCount = this.getRowCount();
        int i = 0;
        while (true) {
            if (i >= rowCount) {
                break;
            }
            Table4 row = this.getRow(i);
            width += row.getWidth();
            i++;
        }
        return width;
    }

    /**
     * The twips value is formatted as a decimal string and stored as the left indent, and the
     * temporary string is released afterwards.
     */
    public final void setLeftIndent(short leftTwips) {
        TableProperties2 props = this.getProperties();
        StringValue val = CurrencyData.formatInt(leftTwips, 0);
        props.setLeft(val);
        if (val != null) {
            val.release();
        }
    }

    public final void clearLeftIndent() {
        TableProperties2 props = this.getProperties();
        props.setLeft(null);
    }

    public final void setRightIndent(short rightTwips) {
        TableProperties2 props = this.getProperties();
        StringValue val = CurrencyData.formatInt(rightTwips, 0);
        props.setRight(val);
        if (val != null) {
            val.release();
        }
    }

    public final void clearRightIndent() {
        TableProperties2 props = this.getProperties();
        props.setRight(null);
    }

    /**
     * Finds the next paragraph after child. Rows are scanned in order, and once the row equal to
     * child has been passed, each later row is asked through resolveWith(null, childIndex) until
     * one returns a result; a null child starts at the first row. With rows A, B and C and child
     * B, only C is asked. If nothing is found, the parent is asked with this table as the child.
     */
    @Override
    public final Paragraph3 resolveWith(BaseShape child, IntHolder2 childIndex) {
        boolean afterChild = (child == null);
        int rowCount = CurrencyData.countOf(this.rows);
        Paragraph3 result = null;
        for (int rowIndex = 0; rowIndex < rowCount && result == null; rowIndex++) {
            Table4 row = (Table4) CurrencyData.itemAt(this.rows, rowIndex);
            if (afterChild) {
                result = row.resolveWith(null, childIndex);
                continue;
            }
            if (row == child) {
                afterChild = true;
            }
        }
        if (result == null) {
            result = this.parent.resolveWith(this, childIndex);
        }
        return result;
    }

    /**
     * A missing grid is created empty and its columns loaded, so setWidth can append column 0.
     * setWidth ignores an index more than one past the end.
     */
    public final void setColumnWidth(int colIndex, int widthTwips) {
        this.loadRows();
        if (this.grid == null) {
            this.grid = new TableGrid2(this);
            this.grid.element = this.properties.insertChildNamed("w:tblGrid", false, 1);
            this.grid.loadColumns();
        }
        this.grid.setWidth(colIndex, widthTwips);
        this.updateTableWidth();
    }

    // An explicit (non-auto) table width is rewritten in twips as the sum of the grid columns
    private void updateTableWidth() {
        TableProperties2 props = this.getProperties();
        // A tblPr is created at position 0 when absent, so the tblW search below has an element to
        // look in.
        if (props.paragraphProperties == null) {
            props.paragraphProperties = this.properties.insertChildNamed("w:tblPr", false, 0);
        }
        XmlElement tblPr = props.paragraphProperties;
        XmlElement tblW = tblPr.findChildNamed("w:tblW", 0);
        if (tblW != null) {
            ValueHolder wType = new ValueHolder();
            XmlElement t = tblW;
            t.getAttributeValue("w:type", wType);
            StringValue typeVal = (StringValue) wType.value;
            // A tblW with no type, or with type auto in any letter case, is left unchanged.
            if (typeVal != null && !CurrencyData.equalsIgnoreCaseString(typeVal, "auto")) {
                XmlElement w = tblW;
                w.setNamedAttribute("w:type", new StringValue("dxa"));
                // For example, grid columns of 2310 and 1440 give w:w 3750 with type dxa.
                int cols = this.getGridColumnCount();
                int total = 0;
                for (int i = 0; i < cols; i++) {
                    int cw = this.grid.getColumnWidth(i);
                    total += cw;
                }
                StringValue totalStr = CurrencyData.formatInt(total, 0);
                w.setNamedAttribute("w:w", totalStr);
                if (totalStr != null) {
                    totalStr.release();
                }
            }
            wType.release2();
            wType.release();
        }
    }
}
