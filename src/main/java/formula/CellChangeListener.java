package formula;

/**
 * Ties a model cell to the worksheet part's cell it was written to: offset is the sheet cell's
 * formula state (0 none, 1 a formula, one more for each change to it or its references), so the
 * model cell drops its cached results when the sheet cell's formula changes, and nextRef is the
 * sheet cell's formula (see CellData2.ensureEvaluated and updateSharedRef).
 */
final class CellChangeListener extends TextCursor2 {
    private final SheetViewAdapter adapter;
    private final CellData2 data;
    private SheetCell cell;

    /** Takes over the reference to cell that the caller passes in. */
    public CellChangeListener(SheetViewAdapter adapter, CellData2 data, SheetCell cell) {
        super(null);
        this.adapter = adapter;
        this.data = data;
        this.cell = cell;
    }

    @Override
    public final void onReleased() {
        if (this.cell != null) {
            this.cell.release();
            this.cell = null;
        }
        super.onReleased();
    }

    /** Gives up the creator's reference; the model cell keeps its own. */
    public final void dispose() {
        this.release();
    }

    /** A copy of the model cell follows the same sheet cell. */
    @Override
    public final TextCursor2 copyForCell(CellData2 other) {
        CellChangeListener copy = new CellChangeListener(this.adapter, other, this.cell == null ? null : (SheetCell) this.cell.retain());
        copy.position = this.position;
        return copy;
    }

    @Override
    public final int offset() {
        return this.cell != null ? this.cell.getFormulaState() : 0;
    }

    /**
     * True while the sheet cell holds a formula: a model cell that has not taken in the sheet
     * cell yet then counts as dirty (CellData2.isDirty), so its formula text is what gets written.
     */
    @Override
    public final boolean atEnd() {
        return offset() > 0;
    }

    @Override
    public final StyleFormat nextRef() {
        return this.cell != null ? this.cell.getFormula() : null;
    }
}
