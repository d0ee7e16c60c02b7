/*
 * Holds one cell position with per-axis absolute flags, an optional sheet and a validity flag.
 * When the reference is relative, it resolves that position against a calling cell. Range
 * subclasses override startRow, startCol and the first/last accessors; here each of those returns
 * the single resolved cell.
 */
package formula;

public class RefBase extends Expression {
    /**
     * Cleared by markInvalid and never set back to true after construction; readers check it
     * before touching cells.
     */
    private boolean valid = false;
    private SheetModel sheet = null;
    private boolean sheetAbsolute = false;
    private int startRow = 0;
    private int startCol = 0;
    private boolean rowAbsolute = false;
    private boolean colAbsolute = false;
    /**
     * Protected so subclasses apply the same relative-offset rule to their own corners.
     */
    protected boolean relative = false;

    public RefBase(DocumentLayoutHelper parent, SheetModel sheet, boolean sheetAbsolute, int col, int row, boolean colAbsolute, boolean rowAbsolute, boolean relative) {
        super(parent);
        // Either coordinate at -1 makes the reference invalid.
        valid = row != -1 && col != -1;
        this.sheet = sheet;
        this.sheetAbsolute = sheetAbsolute;
        startRow = row;
        startCol = col;
        this.colAbsolute = colAbsolute;
        this.rowAbsolute = rowAbsolute;
        this.relative = relative;
    }

    public RefBase(DocumentLayoutHelper parent, RefBase o) {
        super(parent, o);
        // A null source gives a valid reference at -1, -1 with no sheet.
        valid = o != null ? o.valid : true;
        sheet = o != null ? o.sheet : null;
        sheetAbsolute = o != null ? o.sheetAbsolute : false;
        startRow = o != null ? o.startRow : -1;
        startCol = o != null ? o.startCol : -1;
        colAbsolute = o != null ? o.colAbsolute : false;
        rowAbsolute = o != null ? o.rowAbsolute : false;
        relative = o != null ? o.relative : false;
    }

    @Override
    public final boolean isVolatile() {
        return true;
    }


    public final boolean isValid() {
        return valid;
    }

    public final SheetModel getSheet2() {
        return sheet;
    }

    public final boolean isSheetAbsolute() {
        return sheetAbsolute;
    }

    public int startRow(CellReference cr) {
        int i = startRow;
        // Offset only when the row is not absolute, the reference is relative and cr reaches a
        // workbook. It adds cr.column and wraps at 65536 for version 6, else 1048576.
        if(!rowAbsolute && relative && cr != null && cr.sheet != null && cr.sheet.workbook != null) {
            int j = cr.sheet.workbook.getVersion() != 6 ? 1048576 : 65536;
            i = (i + cr.column) % j;
        }
        return i;
    }

    public int startCol(CellReference cr) {
        int i = startCol;
        // Same rule for the column: it adds cr.row and wraps at 256 for version 6, else 16384.
        if(!colAbsolute && relative && cr != null && cr.sheet != null && cr.sheet.workbook != null) {
            int j = cr.sheet.workbook.getVersion() != 6 ? 16384 : 256;
            i = (i + cr.row) % j;
        }
        return i;
    }

    public int firstRow(CellReference cr) {
        return startRow(cr);
    }

    public int lastRow(CellReference cr) {
        return startRow(cr);
    }

    public int firstCol(CellReference cr) {
        return startCol(cr);
    }

    public int lastCol(CellReference cr) {
        return startCol(cr);
    }

    public final boolean isRowAbsolute() {
        return rowAbsolute;
    }


    public final boolean isColAbsolute() {
        return colAbsolute;
    }

    /**
     * The argument is ignored; the reference can only become invalid.
     */
    public final void markInvalid(boolean flag) {
        valid = false;
    }


    /**
     * The flag becomes the sheet-absolute setting.
     */
    public final void setSheet(SheetModel sheetModel, boolean flag) {
        sheet = sheetModel;
        sheetAbsolute = flag;
    }


    /**
     * Sets only the start corner; AreaRef keeps its end corner separately.
     */
    public final void setBounds(int col, int row, boolean colFixed, boolean rowFixed) {
        startCol = col;
        startRow = row;
        colAbsolute = colFixed;
        rowAbsolute = rowFixed;
    }
}
