/*
 * Holds one worksheet's cells and formatting in memory. Cells live in a list of lines
 * (columnInfos): peekCell(a, b) reads slot a of line b. A parallel list of status entries
 * (rowInfos) carries widths, hidden flags and format indices for the axis that peekCell takes
 * first. Many public mutators suspend workbook updates, change the lines, mark the workbook dirty
 * through notifyChanged, call recalcIfEnabled and report to sheetListener when one is set. Format
 * reads go through resolveFormat, which tries the cell, then the line, the status entry and the
 * workbook's active entry. Merged blocks are MergedRange records shifted whenever lines or slots
 * move, and owned objects are reference-counted and released in onReleased.
 */
package formula;

/**
 * Worksheet model: keeps the cell lines, line and column formats, merged
 * ranges and protection state, and reports changes to its listener.
 */
public final class SheetModel extends DocumentLayoutHelper
{
    /**
     * Held title value: replaceTitle releases it before storing a new one, getTitle never returns
     * this field itself, and onReleased drops it.
     */
    private StringValue title = null;
    public SheetVisibility visibility = SheetVisibility._svs_visible;
    /**
     * Height that getRowHeight returns for a line whose own height is 0.0 or that has no line yet;
     * the constructor sets 15.0.
     */
    public double defaultRowHeight = 0.0;
    /**
     * Width that getColumnWidth returns for a status entry whose width is 0.0 or that is missing;
     * the constructor sets 65.0.
     */
    public double defaultColumnWidth = 0.0;
    /**
     * Retained by setDefaultFormat and released in onReleased; the constructor gives it index
     * -256.
     */
    public IndexedFlag defaultFormat = null;
    public boolean gridlinesShown = true;
    public boolean headersShown = true;
    /**
     * Rule evaluator refreshed after cell writes, line inserts and slot removals; shiftColumnsLeft
     * and shiftCellsUp also ask it to drop the rules inside the span they remove.
     */
    public CfEvaluator rangeTracker = null;
    /**
     * Current selection: moveActiveCell adds the active cell to it, replaceSelection swaps or
     * empties it, and setSelection reports it to the listener.
     */
    public RangeList filterState = null;
    /**
     * Active cell as last given to moveActiveCell; getActiveCell reads it back with
     * selectedColumn. Neither is checked against the sheet size.
     */
    private int selectedRow = 0;
    private int selectedColumn = 0;
    /**
     * Status entries (CellStatus) indexed by the coordinate peekCell takes first; each holds a
     * width, a hidden flag, a size-set flag and two format indices. Entries are created on demand
     * by ensureRowInfo, so a slot may hold null, and are read by getColumnWidth, isColumnVisible
     * and getRowFormat.
     */
    private ValueList rowInfos = null;
    /**
     * Lines of cells: entry b is a CellArgument whose handle list holds the cell that peekCell(a,
     * b) returns at slot a. A line also carries a height, a hidden flag and two format indices.
     * Entries may be null; ensureColumn fills a gap when a write needs it.
     */
    public ValueList columnInfos = null;
    /**
     * View bounds written only by storeViewBounds; setViewBounds writes them only when at least
     * one of the four values differs.
     */
    public int viewLeft = 0;
    public int viewTop = 0;
    public int viewRight = 0;
    public int viewBottom = 0;
    /**
     * When true, the can* checks answer PROTECTED for locked cells, and protectionFlags decides
     * which insert and delete operations are refused.
     */
    public boolean protectionOn = false;
    /**
     * Bit set tested against SheetProtectionFlags bit values by canDeleteColumns, canDeleteRows,
     * canInsertColumns and canInsertRows.
     */
    public int protectionFlags = 0;
    /**
     * Named items searched by lookupNamedItem; shiftColumnsLeft and shiftCellsUp only ask
     * referenceUpdater to shift regions while this list exists.
     */
    public ValueList charts = null;
    /**
     * Updates references when lines are inserted (insertRows), slots are widened (insertColumns)
     * or spans are removed (shiftRegions).
     */
    public TableStyleResolver referenceUpdater = null;
    /**
     * Per-position format cache: getFormatResolver falls back to it, line and slot shifts move its
     * entries, and recalculate clears it.
     */
    private FormatCache cellStore = null;
    public TableStyleManager workbook = null;
    /** Cached line count; Integer.MAX_VALUE means it must be recomputed. */
    private int cachedUsedRowCount = 0;
    /**
     * Slot count of the widest line. Cell writes raise it to row + 1 through a max, so writes
     * never lower it; recomputeUsedSize and trimEmptyRows rebuild it from the lines themselves.
     */
    public int maxColumnCount = 0;
    /**
     * When false, recalcIfEnabled does nothing; setRecalcEnabled changes it and returns the
     * previous value.
     */
    private boolean recalcEnabled = false;
    public boolean modified = false;
    /**
     * Merged blocks as MergedRange records keyed by their anchor; stays null until storeMerge
     * creates the list on the first merge.
     */
    public ValueList mergedRanges = null;
    public ValueList validations = null;
    private ValueList views = null;
    public boolean dirtyFlag = false;
    /**
     * Optional observer. Every notification and every edit veto checks it for null first, so the
     * model runs without one.
     */
    public SheetListener sheetListener = null;
    public Drawable2 undoManager = null;

    /**
     * Private; instances come from create. The helpers referenceUpdater, cellStore and
     * rangeTracker are built with this sheet before initColumns can create any line.
     */
    private SheetModel(
            TableStyleManager workbook,
            StringValue title,
            int fillCount,
            int columnCount)
    {
        this.workbook = workbook;
        this.title = CurrencyData.copyElcOrDefault(title, true, TriBool._invalid_bool);
        this.visibility = SheetVisibility._svs_visible;
        this.defaultFormat = new IndexedFlag();
        this.gridlinesShown = true;
        this.headersShown = true;
        this.defaultFormat.index = -256;
        this.protectionOn = false;
        this.protectionFlags = 0;
        this.charts = CurrencyData.newDefault();
        this.referenceUpdater = new TableStyleResolver(this);
        this.cellStore = new FormatCache(this);
        this.rangeTracker = new CfEvaluator(this);
        this.filterState = new RangeList();
        this.selectedRow = 0;
        // Integer.MAX_VALUE marks the line count as unknown, so the first getUsedRowCount walks
        // the lines.
        this.cachedUsedRowCount = Integer.MAX_VALUE;
        this.selectedColumn = 0;
        this.maxColumnCount = 0;
        this.recalcEnabled = true;
        this.rowInfos = CurrencyData.newDefault();
        // Sized from columnCount; initColumns then creates a line for each index that is still
        // empty.
        this.columnInfos = CurrencyData.ofSize(columnCount);

        // Only a positive fill count pre-creates lines; create passes 0, so lines start absent and
        // ensureColumn makes them on the first write.
        if (fillCount > 0)
            this.initColumns(fillCount, columnCount);

        this.defaultRowHeight = 15.0;
        this.defaultColumnWidth = 65.0;
        this.viewLeft = 0;
        this.viewTop = 0;
        this.viewRight = 0;
        this.viewBottom = 0;
        this.mergedRanges = null;
        this.validations = CurrencyData.newDefault();
        this.views = CurrencyData.newDefault();
        this.dirtyFlag = false;
        this.sheetListener = null;
        this.undoManager = null;
        this.modified = false;
    }

    /**
     * Drops every owned object and sets each field to null. Lists are emptied with clearList
     * before the list itself is released, and each line's cell list is emptied before the lines
     * are, so cells go before the structures holding them.
     */
    @Override
    public final void onReleased()
    {
        if (this.title != null)
        {
            this.title.release();
            this.title = null;
        }
        if (this.defaultFormat != null)
        {
            this.defaultFormat.release();
            this.defaultFormat = null;
        }
        CurrencyData.clearList(this.charts);
        if (this.charts != null)
        {
            this.charts.release();
            this.charts = null;
        }
        if (this.referenceUpdater != null)
        {
            this.referenceUpdater.release();
            this.referenceUpdater = null;
        }
        if (this.cellStore != null)
        {
            this.cellStore.release();
            this.cellStore = null;
        }
        if (this.rangeTracker != null)
        {
            this.rangeTracker.release();
            this.rangeTracker = null;
        }
        if (this.filterState != null)
        {
            this.filterState.release();
            this.filterState = null;
        }
        CurrencyData.clearList(this.rowInfos);
        if (this.rowInfos != null)
        {
            this.rowInfos.release();
            this.rowInfos = null;
        }
        // Lines are walked by index because each one owns a further list of cells that must be
        // emptied on its own.
        int listSize = CurrencyData.listSize(this.columnInfos);
        for (int i = 0; i < listSize; ++i)
        {
            CellArgument cellArgument = (CellArgument) CurrencyData.listGet(this.columnInfos, i);
            if (cellArgument != null)
                CurrencyData.clearList(cellArgument.handle);
        }
        CurrencyData.clearList(this.columnInfos);
        if (this.columnInfos != null)
        {
            this.columnInfos.release();
            this.columnInfos = null;
        }
        CurrencyData.clearList(this.mergedRanges);
        if (this.mergedRanges != null)
        {
            this.mergedRanges.release();
            this.mergedRanges = null;
        }
        CurrencyData.clearList(this.validations);
        if (this.validations != null)
        {
            this.validations.release();
            this.validations = null;
        }
        CurrencyData.clearList(this.views);
        if (this.views != null)
        {
            this.views.release();
            this.views = null;
        }
        if (this.sheetListener != null)
        {
            this.sheetListener.release();
            this.sheetListener = null;
        }
        if (this.undoManager != null)
        {
            this.undoManager.release();
            this.undoManager = null;
        }
    }

    /**
     * Builds with fill 0 and column count 0, so the constructor skips initColumns for every call
     * of this method.
     */
    public static DocumentLayoutHelper create(TableStyleManager workbook, StringValue title, int initialFill, int initialCount)
    {
        return new SheetModel(workbook, title, 0, 0);
    }

    /**
     * Creates a line of fillCount for each index below columnCount that has none; the local
     * reference from the constructor is released once the line is stored.
     */
    private void initColumns(int fillCount, int columnCount)
    {
        for (int index = 0; index < columnCount; ++index)
        {
            if (this.getColumn(index) == null)
            {
                CellArgument cellArgument = new CellArgument(this, fillCount);
                CurrencyData.listSet(this.columnInfos, index, cellArgument);
                cellArgument.release();
            }
        }
    }

    /**
     * Suspends or restores recalculation on the workbook.
     *
     * @return the previous state, or {@code true} without a workbook
     */
    public final boolean isRecalcSuspended(boolean suspend)
    {
        if (this.workbook != null)
            return this.workbook.setUpdatesSuspended(suspend);
        return true;
    }

    /**
     * Goes through CurrencyData.copyElcOrDefault with the same arguments the constructor uses,
     * rather than returning the field.
     */
    public final StringValue getTitle()
    {
        return CurrencyData.copyElcOrDefault(this.title, true, TriBool._invalid_bool);
    }

    public final void setTitle(StringValue title)
    {
        // Pattern used by most public methods: suspend workbook updates, keep the previous state,
        // do the work, then pass that state back, so a nested call restores what its caller had
        // instead of switching updates back on.
        boolean recalcSuspended = this.isRecalcSuspended(true);
        // A zero-length title is ignored, leaving the current one and sending no notification.
        if (hasTitle(title))
            this.changeTitle(title);
        this.isRecalcSuspended(recalcSuspended);
    }

    private static boolean hasTitle(StringValue title)
    {
        return !CurrencyData.isLengthZero(title);
    }

    /**
     * Order: store the new title, tell the listener, then mark the workbook dirty.
     */
    private void changeTitle(StringValue title)
    {
        this.replaceTitle(title);
        this.notifyTitle(title);
        this.notifyChanged();
    }

    /**
     * Releases the held title before storing the new value, so repeated renames do not keep old
     * names referenced.
     */
    private void replaceTitle(StringValue title)
    {
        if (this.title != null)
        {
            this.title.release();
            this.title = null;
        }
        this.title = CurrencyData.copyElcOrDefault(title, true, TriBool._invalid_bool);
    }

    private void notifyTitle(StringValue title)
    {
        if (this.sheetListener != null)
            this.sheetListener.onTitleChanged(title);
    }

    public final void setDefaultFormat(IndexedFlag defaultFormat)
    {
        // The identity test matters: releasing the held object and then retaining the same object
        // could free it between the two calls.
        if (defaultFormat != this.defaultFormat)
        {
            if (this.defaultFormat != null)
            {
                this.defaultFormat.release();
                this.defaultFormat = null;
            }
            this.defaultFormat = (IndexedFlag) defaultFormat.retain();
        }
    }

    public final void setGridlinesShown(boolean gridlinesShown)
    {
        if (this.gridlinesShown != gridlinesShown)
            this.gridlinesShown = gridlinesShown;
    }

    public final void setHeadersShown(boolean headersShown)
    {
        if (this.headersShown != headersShown)
            this.headersShown = headersShown;
    }

    /**
     * Appends the anchor to validations with no check for duplicates.
     */
    public final void addValidation(DrawingAnchor anchor)
    {
        CurrencyData.listAdd(this.validations, anchor, false);
    }

    /**
     * Reports the workbook's style flag; false when the sheet has no workbook.
     */
    public final boolean hasRangeChanges()
    {
        if (this.workbook != null)
            return this.workbook.hasStyleFlag();
        return false;
    }

    /**
     * Marks the owning workbook dirty; the sheet's own modified and dirtyFlag fields are not
     * touched. Does nothing without a workbook.
     */
    public final void notifyChanged()
    {
        if (this.workbook != null)
            this.workbook.dirty = true;
    }

    /** Number of lines up to the last one that holds cells; cached. */
    public final int getUsedRowCount()
    {
        if (this.cachedUsedRowCount == Integer.MAX_VALUE)
        {
            this.cachedUsedRowCount = 0;
            int listSize = CurrencyData.listSize(this.columnInfos);
            int index;
            CellArgument cellArgument;
            do
            {
                if (--listSize < 0)
                    return this.cachedUsedRowCount;
                cellArgument = this.getColumn(listSize);
            }
            while (cellArgument == null || CurrencyData.filledCount(cellArgument.handle) <= 0);
            index = listSize + 1;
            this.cachedUsedRowCount = index;
        }
        return this.cachedUsedRowCount;
    }

    /**
     * The larger of the widest line's slot count and the number of status entries, so an entry
     * sized or formatted past the last cell still counts.
     */
    public final int getUsedColumnCount()
    {
        return MathUtil.maxInt(this.maxColumnCount, CurrencyData.listLength(this.rowInfos));
    }

    /**
     * Returns the old value. Switching off runs one recalculation while still enabled, so pending
     * changes are applied; switching on runs one after the flag is set. Example: true to false
     * recalculates then disables; false to true enables then recalculates. Passing the current
     * value does nothing.
     */
    public final boolean setRecalcEnabled(boolean recalcEnabled)
    {
        boolean retval = this.recalcEnabled;
        if (this.recalcEnabled != recalcEnabled)
        {
            boolean recalcEnabled_2 = this.recalcEnabled;
            if (recalcEnabled_2)
                this.recalcIfEnabled();
            this.recalcEnabled = recalcEnabled;
            if (this.recalcEnabled)
                this.recalcIfEnabled();
        }
        return retval;
    }

    public final void setViewBounds(int left, int top, int right, int bottom)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        if (this.viewBoundsChanged(left, top, right, bottom))
            this.setViewBoundsQuiet(left, top, right, bottom, false);
        this.isRecalcSuspended(recalcSuspended);
    }

    private boolean viewBoundsChanged(int left, int top, int right, int bottom)
    {
        return this.viewLeft != left || this.viewTop != top || this.viewRight != right || this.viewBottom != bottom;
    }

    /**
     * Stores the bounds, notifies the listener unless quiet, and marks the workbook dirty either
     * way. Unlike setViewBounds it writes even when nothing changed.
     */
    public final void setViewBoundsQuiet(int left, int top, int right, int bottom, boolean quiet)
    {
        this.storeViewBounds(left, top, right, bottom);
        if (!quiet)
            this.notifyViewBounds(left, top, right, bottom);
        this.notifyChanged();
    }

    private void storeViewBounds(int left, int top, int right, int bottom)
    {
        this.viewLeft = left;
        this.viewTop = top;
        this.viewRight = right;
        this.viewBottom = bottom;
    }

    /**
     * A left and top of 0 is reported as onSheetCleared whatever right and bottom are; other
     * bounds go to onViewBoundsChanged in the order top, left, bottom, right.
     */
    private void notifyViewBounds(int left, int top, int right, int bottom)
    {
        if (this.sheetListener != null)
        {
            if (left == 0 && top == 0)
                this.sheetListener.onSheetCleared();
            else
                this.sheetListener.onViewBoundsChanged(top, left, bottom, right);
        }
    }

    /**
     * Stores a cell, or null, which empties the slot, at slot row of line col and points its
     * shared formula reference at that position. The cached line count is reset because the last
     * filled line may change. Example: writing at row 9 when the widest line has 4 slots raises
     * maxColumnCount to 10.
     */
    public final void setCell(int row, int col, CellData2 cell)
    {
        CellArgument cellArgument = this.ensureColumn(col);
        cellArgument.putAt(cell, row);
        if (cell != null)
            cell.setSharedFormula(new CellReference(this, row, col));
        this.cachedUsedRowCount = Integer.MAX_VALUE;
        this.maxColumnCount = MathUtil.maxInt(this.maxColumnCount, row + 1);
        if (cellArgument != null)
            cellArgument.release();
    }

    /**
     * Returns a cell the caller must release: an existing cell gets an extra retain, a new one
     * comes straight from its constructor. pCreated, if given, is only ever set to true, so pass
     * it in as false.
     */
    public final CellData2 getCellForWrite(int row, int col, FlagHolder pCreated)
    {
        CellArgument columnSlot = this.ensureColumn(col);
        CellData2 cell = this.findOrCreateCell(columnSlot, row, col, pCreated);
        if (columnSlot != null)
            columnSlot.release();
        return cell;
    }

    public final CellData2 findOrCreateCell(CellArgument columnSlot, int row, int col, FlagHolder pCreated)
    {
        CellData2 cell = null;
        // Slots past the end of the line count as empty, so itemAt is never asked for them.
        if (row < CurrencyData.listSize(columnSlot.handle))
            cell = columnSlot.itemAt(row);
        if (cell == null)
        {
            cell = new CellData2(this);
            columnSlot.putAt(cell, row);
            cell.setSharedFormula(new CellReference(this, row, col));
            if (pCreated != null)
                pCreated.enabled = true;
        }
        else if (cell != null)
            cell.retain();
        this.maxColumnCount = MathUtil.maxInt(this.maxColumnCount, row + 1);
        return cell;
    }

    /** Stores a parsed cell, keeping its own number format only where it differs from the position's. */
    private void storeCell(int row, int col, CellData2 cell)
    {
        if (cell != null)
        {
            cell.setSharedFormula(new CellReference(this, row, col));
            // Whether the parsed cell keeps its own number format depends on the format currently
            // resolved at the position: the cell already there, then the line, the status entry,
            // the workbook.
            CellFormat6 targetFormat = this.resolveFormat(row, col);
            FormatSpec targetSpec = targetFormat.getNumberFormat();
            NumberDataType targetType = targetSpec != null ? targetSpec.getType() : NumberDataType._dt_general;
            FormatSpec sourceSpec = cell.getFormat().getNumberFormat();
            NumberDataType sourceType = sourceSpec != null ? sourceSpec.getType() : NumberDataType._dt_general;
            boolean flag = false;
            // kindMap maps each type's ordinal to a case number. Target kinds 1, 4, 8, 9 and 10
            // never keep the source format. Otherwise a non-general source format is kept when the
            // target is general, or when the source kind is 1 to 8 and the source type differs
            // from the target; anything else drops it.
            switch (DataTypeSwitchMaps.kindMap[targetType.ordinal()])
            {
                case 1:
                case 4:
                case 8:
                case 9:
                case 10:
                    flag = false;
                    break;
                default:
                    if (sourceType != NumberDataType._dt_general)
                    {
                        if (targetType == NumberDataType._dt_general)
                            flag = true;
                        else
                            switch (DataTypeSwitchMaps.kindMap[sourceType.ordinal()])
                            {
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                case 6:
                                case 7:
                                case 8:
                                    if (sourceType != targetType)
                                    {
                                        flag = true;
                                        break;
                                    }
                                    break;
                                default:
                                    break;
                            }
                    }
                    break;
            }
            // The cell always gets the position's format; only when flag is set is the parsed
            // number format swapped in through setBlip before applyFormat.
            ShapeBundle cellFormat = new ShapeBundle(targetFormat);
            if (flag)
                cellFormat.setBlip(sourceSpec);
            cell.applyFormat(cellFormat, false);
            cellFormat.release();
        }
        // A null cell is stored as well, which empties the slot.
        CellArgument cellArgument = this.ensureColumn(col);
        cellArgument.putAt(cell, row);
        if (cellArgument != null)
            cellArgument.release();
        this.maxColumnCount = MathUtil.maxInt(this.maxColumnCount, row + 1);
    }

    /**
     * Bounds-checked read with no retain: negative or out-of-range indices give null, and the
     * caller must not release the result.
     */
    public final CellArgument getColumn(int col)
    {
        if (col >= 0 && col < CurrencyData.listSize(this.columnInfos))
            return (CellArgument) CurrencyData.listGet(this.columnInfos, col);
        return null;
    }

    /**
     * Same lookup as getColumn, but the result carries one retain the caller must release.
     */
    public final CellArgument takeColumn(int col)
    {
        CellArgument cellArgument = this.getColumn(col);
        if (cellArgument != null)
            cellArgument.retain();
        return cellArgument;
    }

    /**
     * Never returns null: an absent line is created and stored at col. Either way the caller holds
     * one reference to release, as setCell and getCellForWrite do.
     */
    public final CellArgument ensureColumn(int col)
    {
        CellArgument cellArgument = this.takeColumn(col);
        if (cellArgument == null)
        {
            cellArgument = new CellArgument(this);
            CurrencyData.listSet(this.columnInfos, col, cellArgument);
        }
        return cellArgument;
    }

    /**
     * Reads a status entry without retaining it; indices at or past the list end give null.
     */
    private CellStatus peekStatus(int row)
    {
        if (row < CurrencyData.listSize(this.rowInfos))
            return (CellStatus) CurrencyData.listGet(this.rowInfos, row);
        return null;
    }

    private CellStatus takeStatus(int row)
    {
        CellStatus peekStatus = this.peekStatus(row);
        if (peekStatus != null)
            peekStatus.retain();
        return peekStatus;
    }

    /**
     * Returns the entry for row, creating it when absent; the caller releases the returned
     * reference, as applySize and setHidden do.
     */
    public final CellStatus ensureRowInfo(int row)
    {
        CellStatus takeStatus = this.takeStatus(row);
        if (takeStatus == null)
        {
            takeStatus = new CellStatus();
            CurrencyData.listSet(this.rowInfos, row, takeStatus);
        }
        return takeStatus;
    }

    /**
     * Integer.MAX_VALUE in either coordinate means no position, and then the call only toggles
     * suspension. Passing _ct_invalid lets assignCell choose between formula parsing and plain
     * text from the number format.
     */
    public final void setCellValue(int row, int col, StringValue value, CellError editFormat)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        if (isValidPosition(row, col))
            this.setCellContent(row, col, value, editFormat, CellType._ct_invalid, NumberDataType._dt_general, false);
        this.isRecalcSuspended(recalcSuspended);
    }

    /**
     * Unless quiet, a shared style anchored here is broken up first, so the other cells keep their
     * own copy before this one changes. Every call marks the workbook dirty and may recalculate.
     */
    public final void setCellContent(int row, int col, StringValue value, CellError editFormat, CellType dataType, NumberDataType fontSize, boolean quiet)
    {
        if (!quiet)
            this.detachCellMerges(row, col);
        this.writeCell(row, col, value, editFormat, dataType, fontSize, quiet);
        this.notifyChanged();
        this.recalcIfEnabled();
    }

    /**
     * The cell returned by assignCell carries a reference, released here after the listener has
     * seen it.
     */
    private void writeCell(int row, int col, StringValue value, CellError editFormat, CellType dataType, NumberDataType fontSize, boolean quiet)
    {
        CellData2 cell = this.assignCell(row, col, value, editFormat, dataType, fontSize);
        if (!quiet)
            this.notifyCell(row, col, cell);
        if (cell != null)
            cell.release();
    }

    /**
     * Without an explicit type the text is parsed as a formula unless the
     * number format says text; otherwise the value is assigned directly.
     */
    private CellData2 assignCell(int row, int col, StringValue value, CellError editFormat, CellType dataType, NumberDataType fontSize)
    {
        // flag picks the plain-value path at the end; flag2 records that cellFormat was built here
        // and must be released here.
        boolean flag = false;
        CellData2 cell = null;
        FormatSpec lgroup = null;
        boolean flag2 = false;
        if (dataType == CellType._ct_invalid)
        {
            // An existing cell's number format overrides the fontSize the caller passed; only when
            // no cell exists and the caller did not ask for text is the position's display format
            // consulted.
            CellData2 cell_ = this.peekCell(row, col);
            CellFormat6 cellFormat = null;
            if (cell_ != null)
            {
                cellFormat = cell_.getFormat();
                if (cellFormat != null)
                {
                    lgroup = cellFormat.getNumberFormat();
                    if (lgroup != null)
                        fontSize = lgroup.getType();
                }
            }
            else if (fontSize != NumberDataType._dt_text)
            {
                CellFormat6 displayProperty = this.getDisplayProperty(row, col);
                cellFormat = new CellFormat6(displayProperty);
                flag2 = true;
                lgroup = cellFormat.getNumberFormat();
                if (lgroup != null)
                    fontSize = lgroup.getType();
            }
            // Example: with no cell at the position and a display format whose number type is
            // text, fontSize becomes text, so the input skips parseFormula and is stored through
            // assignValue as text.
            if (fontSize != NumberDataType._dt_text)
            {
                // The parsed cell is stored through storeCell, which may replace its number format
                // with the position's, and is also returned, so writeCell releases it.
                cell = FormulaGrammar2.parseFormula(this, value, lgroup, true);
                this.storeCell(row, col, cell);
                flag = false;
            }
            else
                flag = true;
            if (flag2 && cellFormat != null)
                cellFormat.release();
        }
        else
            flag = true;
        if (flag)
        {
            CellData2 cell_2 = this.getCellForWrite(row, col, new FlagHolder(false));
            // A _ct_invalid type that ended on this path is stored as _ct_text. The cell is
            // returned only when assignValue reports true; otherwise the result is null.
            if (cell_2.assignValue(value, dataType == CellType._ct_invalid ? CellType._ct_text : dataType, fontSize))
                cell = cell_2;
        }
        // Rules are refreshed on every path, including when nothing was stored.
        this.rangeTracker.refresh();
        return cell;
    }

    /**
     * Tells the listener about the new content, then, for a non-null cell, its style index
     * (sharedRow, -1 for none) and its merge extent. Spans of 0 and 0 mean no merge is anchored
     * here and are sent as onSpanCleared.
     */
    private void notifyCell(int row, int col, CellData2 cell)
    {
        if (this.sheetListener != null)
        {
            this.sheetListener.onCellChanged(row, col, cell);
            if (cell != null)
            {
                int flags = cell.sharedRow;
                if (flags != -1)
                    this.fireCellChanged(row, col, flags);
                IntHolder2 int1Eq = new IntHolder2(0);
                IntHolder2 int2Eq = new IntHolder2(0);
                this.getMergeExtent(row, col, int1Eq, int2Eq);
                if (int1Eq.value <= 0 && int2Eq.value <= 0)
                    this.sheetListener.onSpanCleared(row, col);
                else
                    this.sheetListener.onSpanChanged(row, col, int1Eq.value, int2Eq.value);
            }
        }
    }

    public final void setNumberCell(int row, int col, double value, CellType dataType, NumberDataType fontSize)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        this.setNumberCellQuiet(row, col, value, dataType, fontSize, false);
        this.isRecalcSuspended(recalcSuspended);
    }

    /**
     * Writes through getCellForWrite, so a cell is created in an empty slot; unlike setCellContent
     * it never breaks up shared styles first.
     */
    public final void setNumberCellQuiet(int row, int col, double value, CellType dataType, NumberDataType fontSize, boolean quiet)
    {
        CellData2 cell = this.getCellForWrite(row, col, new FlagHolder(false));
        cell.setNumberValue(value, dataType, fontSize);
        if (!quiet)
            this.notifyCell(row, col, cell);
        this.notifyChanged();
        this.recalcIfEnabled();
        if (cell != null)
            cell.release();
    }

    /**
     * -1 in either coordinate stands for no position and gives null. The result is not retained; a
     * caller that keeps it must retain it.
     */
    public final CellData2 peekCell(int row, int col)
    {
        CellData2 cell = null;
        if (row != -1 && col != -1)
        {
            CellArgument cellArgument = this.getColumn(col);
            if (cellArgument != null && row < CurrencyData.listSize(cellArgument.handle))
                cell = cellArgument.itemAt(row);
        }
        return cell;
    }

    /**
     * Any exception while reading is swallowed; an empty position or a failed read yields a new
     * empty StringValue, so the result is never null.
     */
    public final StringValue getCellValueText(int row, int col)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        StringValue textR = null;
        try
        {
            CellData2 cell = this.peekCell(row, col);
            if (cell != null)
                textR = cell.getValue();
        }
        catch (Exception __ex)
        {
        }
        StringValue retval = textR == null ? new StringValue() : textR;
        this.isRecalcSuspended(recalcSuspended);
        return retval;
    }

    /**
     * Returns -1 for an empty position or a failed read, the same value a cell holding -1 gives.
     */
    public final int getCellIntValue(int row, int col)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        int nr = -1;
        try
        {
            CellData2 cell = this.peekCell(row, col);
            if (cell != null)
                nr = cell.getIntValue();
        }
        catch (Exception __ex)
        {
        }
        this.isRecalcSuspended(recalcSuspended);
        return nr;
    }

    public final StringValue getCellFormulaText(int row, int col)
    {
        return this.readFormulaText(row, col);
    }

    /**
     * Empty positions and failed reads both yield a new empty StringValue.
     */
    private StringValue readFormulaText(int row, int col)
    {
        StringValue vFormula = null;
        try
        {
            CellData2 cell = this.peekCell(row, col);
            if (cell != null)
                vFormula = cell.getFormulaText();
        }
        catch (Exception __ex)
        {
        }
        return vFormula == null ? new StringValue() : vFormula;
    }

    /**
     * Fallback chain for positions without their own format: the line's format, then the status
     * entry's, then the workbook's active entry.
     */
    public final CellFormat6 getDisplayProperty(int row, int col)
    {
        CellFormat6 fmt = this.getColumnFormat(col);
        if (fmt == null)
        {
            fmt = this.getRowFormat(row);
            if (fmt == null)
                fmt = this.workbook.getActiveEntry();
        }
        return fmt;
    }

    /**
     * A line holds two format indices: the first (getColIndex) is looked up with getSortedEntry
     * and wins; the second (getRowIndex) goes through getEntryAt. Both -1 means no line format and
     * null. remapStyleIndices moves a value from the first field to the second.
     */
    public final CellFormat6 getColumnFormat(int col)
    {
        CellFormat6 bDGListR = null;
        CellArgument cellArgument = this.getColumn(col);
        if (cellArgument != null)
        {
            int colIndex = cellArgument.getColIndex();
            if (colIndex != -1)
                bDGListR = this.workbook.getSortedEntry(colIndex);
            else
            {
                int rowIndex = cellArgument.getRowIndex();
                if (rowIndex != -1)
                    bDGListR = this.workbook.getEntryAt(rowIndex);
            }
        }
        return bDGListR;
    }

    private CellFormat6 getColumnFormatOrDefault(int col)
    {
        CellFormat6 columnFormat = this.getColumnFormat(col);
        return columnFormat == null ? this.workbook.getActiveEntry() : columnFormat;
    }

    /**
     * Same two-index rule as getColumnFormat, applied to the status entry at row: getCol with
     * getSortedEntry first, then getRow with getEntryAt.
     */
    public final CellFormat6 getRowFormat(int row)
    {
        if (row < CurrencyData.listSize(this.rowInfos))
        {
            CellStatus settings = (CellStatus) CurrencyData.listGet(this.rowInfos, row);
            if (settings != null)
            {
                int cellOffset = settings.getCol();
                if (cellOffset != -1)
                    return this.workbook.getSortedEntry(cellOffset);
                int ndx = settings.getRow();
                if (ndx != -1)
                    return this.workbook.getEntryAt(ndx);
            }
        }
        return null;
    }

    private CellFormat6 getRowFormatOrDefault(int row)
    {
        CellFormat6 rowFormat = this.getRowFormat(row);
        return rowFormat == null ? this.workbook.getActiveEntry() : rowFormat;
    }

    public final CellFormat6 getCellFormatAt(int row, int col)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        CellFormat6 fmt = this.resolveFormat(row, col);
        this.isRecalcSuspended(recalcSuspended);
        return fmt;
    }

    /**
     * Prefers the range cached on the cell; without a cell or cached range the cellStore builds
     * one. An exception leaves the result as found so far, possibly null.
     */
    public final ComparableFormat getFormatResolver(int row, int col)
    {
        CellFormatResolver cachedRange = null;
        try
        {
            CellData2 cell = this.peekCell(row, col);
            if (cell != null)
                cachedRange = cell.getCachedRange();
            if (cachedRange == null)
                cachedRange = this.cellStore.getCellFormat(row, col);
        }
        catch (Exception __ex)
        {
        }
        return cachedRange;
    }

    private void insertRowFormats(int row)
    {
        this.cellStore.insertSheetRows(this, row);
    }

    private void removeRowFormats(int row)
    {
        this.cellStore.deleteSheetRows(this, row);
    }

    /**
     * Shared styles anchored here are broken up first. StripeIndex.first removes the cell from its
     * slot; any other value clears its content, and every value but fourth is also passed to
     * applyFormatMode. Returns the cell that was at the position, or null.
     */
    private CellData2 applyStripeCell(int row, int col, int stripe)
    {
        this.detachCellMerges(row, col);
        CellArgument cellArgument = this.getColumn(col);
        CellData2 cell;
        if (cellArgument != null && row < CurrencyData.listSize(cellArgument.handle))
        {
            cell = cellArgument.itemAt(row);
            if (cell != null)
            {
                if (stripe == StripeIndex.first)
                    cellArgument.setAt(row, (CellData2) null);
                else
                {
                    cell.clearContent();
                    if (stripe != StripeIndex.fourth)
                        cell.applyFormatMode(stripe);
                }
            }
        }
        else
            cell = null;
        this.notifyChanged();
        this.recalcIfEnabled();
        return cell;
    }

    /**
     * Clears one position, trims empty lines, marks dirty, may recalculate and reports a one-cell
     * range to the listener.
     */
    private void applyStripeAt(int row, int col, int stripe, boolean quiet)
    {
        this.applyStripeOpt(row, col, stripe, false);
        this.notifyChanged();
        this.recalcIfEnabled();
        if (this.sheetListener != null)
            this.sheetListener.onRangeChanged(row, col, row, col);
    }

    private void applyStripeOpt(int row, int col, int stripe, boolean quiet)
    {
        this.applyStripeAndTrim(row, col, stripe);
        if (!quiet)
            this.notifyStripe(row, col, stripe);
    }

    /**
     * Trims after every position, so lines emptied at the end of the list go as soon as they are
     * empty.
     */
    private void applyStripeAndTrim(int row, int col, int stripe)
    {
        this.applyStripeCell(row, col, stripe);
        this.trimEmptyRows();
    }

    /**
     * The listener always hears that the position now holds null; only StripeIndex.first also
     * raises onStripeCleared.
     */
    private void notifyStripe(int row, int col, int stripe)
    {
        if (this.sheetListener != null)
        {
            this.sheetListener.onCellChanged(row, col, (CellData2) null);
            if (stripe == StripeIndex.first)
                this.sheetListener.onStripeCleared(row, col);
            else
            {
                int ignored = StripeIndex.fourth;
            }
        }
    }

    private void applyStripeRange(int left, int top, int right, int bottom, int stripe, boolean quiet)
    {
        for (int y = top; y <= bottom; ++y)
            for (int x = left; x <= right; ++x)
                this.applyStripeOpt(x, y, stripe, false);
        this.trimEmptyRows();
        this.notifyChanged();
        this.recalcIfEnabled();
        if (this.sheetListener != null)
            this.sheetListener.onRangeChanged(left, top, right, bottom);
    }

    public final void setRowCells(int retAddr, int w, int aH)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        this.applyStripeAt(retAddr, w, aH, false);
        this.isRecalcSuspended(recalcSuspended);
    }

    /**
     * Argument order differs from the helper: addr and bottomAddr bound the slots, leftAddr and
     * topAddr the lines. A reversed span on either axis clears nothing.
     */
    public final void clearRange(int addr, int leftAddr, int bottomAddr, int topAddr, int aH)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        if (leftAddr <= topAddr && addr <= bottomAddr)
            this.applyStripeRange(addr, leftAddr, bottomAddr, topAddr, aH, false);
        this.isRecalcSuspended(recalcSuspended);
    }

    public final void clearRows(int retAddr, int count, int aH)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        this.applyStripeRange(0, retAddr, this.getUsedColumnCount() - 1, retAddr + count - 1, aH, false);
        this.isRecalcSuspended(recalcSuspended);
    }

    public final void clearColumns(int leftAddr, int count, int aH)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        this.applyStripeRange(leftAddr, 0, leftAddr + count - 1, this.getUsedRowCount() - 1, aH, false);
        this.isRecalcSuspended(recalcSuspended);
    }

    public final void insertRowAt(int retAddr, int count)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        if (hasInsertCount(count))
            this.doInsertRows(retAddr, count);
        this.isRecalcSuspended(recalcSuspended);
    }

    private static boolean hasInsertCount(int count) {
        return count > 0;
    }

    /**
     * Listener, recalculation and rule refresh run only when tryInsertRows changed something; the
     * dirty mark is set either way.
     */
    private void doInsertRows(int retAddr, int count)
    {
        if (this.tryInsertRows(retAddr, count))
        {
            this.fireRowsInserted(retAddr, count);
            this.recalcIfEnabled();
            this.rangeTracker.refresh();
        }
        this.notifyChanged();
    }

    /**
     * Inserts count empty lines before line retAddr. When retAddr is at or past the end of the
     * list nothing happens and false is returned, so this never appends.
     */
    private boolean tryInsertRows(int retAddr, int count)
    {
        boolean flag = false;
        if (retAddr < CurrencyData.listSize(this.columnInfos))
        {
            // Inserting at the same index count times puts each new line before the previous one;
            // all are empty, so their order does not matter.
            for (int i = 0; i < count; ++i)
            {
                CellArgument inserted = new CellArgument(this);
                CurrencyData.listInsert(this.columnInfos, inserted, retAddr, false);
            }
            // The cache is reset first so the loop below sees the new line count.
            this.cachedUsedRowCount = Integer.MAX_VALUE;
            int groupSum = this.getUsedRowCount();
            for (int index = retAddr + count; index < groupSum; ++index)
            {
                CellArgument cellArgument = this.getColumn(index);
                if (cellArgument != null)
                {
                    int listSize2 = CurrencyData.listSize(cellArgument.handle);
                    for (int index2 = 0; index2 < listSize2; ++index2)
                    {
                        CellData2 cell = cellArgument.itemAt(index2);
                        if (cell != null)
                            cell.notifyMoved(index2, index);
                    }
                }
            }
            // Merge records and the format cache shift before the reference updater, all by the
            // same retAddr and count.
            this.shiftMergesRows(retAddr, count);
            this.referenceUpdater.insertRows(retAddr, count);
            flag = true;
        }
        return flag;
    }

    private void fireRowsInserted(int retAddr, int count)
    {
        if (this.sheetListener != null)
            this.sheetListener.onRowsInserted(retAddr, count);
    }

    public final void removeRows(int retAddr, int count)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        if (hasRemoveRowCount(count))
            this.doRemoveRows(retAddr, count);
        this.isRecalcSuspended(recalcSuspended);
    }

    private static boolean hasRemoveRowCount(int count) {
        return count > 0;
    }

    private void doRemoveRows(int retAddr, int count)
    {
        if (this.tryRemoveRows(retAddr, count))
        {
            this.fireRowsRemoved(retAddr, count);
            this.recalcIfEnabled();
            this.rangeTracker.refresh();
        }
        this.notifyChanged();
    }

    /**
     * Works on slots, not lines. When retAddr is at or past maxColumnCount nothing happens and
     * false returns. Otherwise true returns even if no line reached retAddr; the storage shift and
     * reference update run only when at least one line did.
     */
    private boolean tryRemoveRows(int retAddr, int count)
    {
        boolean flag = true;
        // count is capped at 16384, so a request for 20000 acts as 16384.
        count = MathUtil.minInt(count, 16384);
        if (retAddr < this.maxColumnCount)
        {
            int groupSum = this.getUsedRowCount();
            boolean flag2 = false;
            for (int i = 0; i < groupSum; ++i)
            {
                CellArgument cellArgument = this.getColumn(i);
                if (cellArgument != null && retAddr < CurrencyData.listSize(cellArgument.handle))
                {
                    // clearAt inserts an empty slot count times at retAddr in every line long
                    // enough to reach it. Cells from retAddr + count onward are then renumbered to
                    // their slot.
                    for (int j = 0; j < count; ++j)
                        cellArgument.clearAt((CellData2) null, retAddr);
                    int listSize2 = CurrencyData.listSize(cellArgument.handle);
                    for (int index2 = retAddr + count; index2 < listSize2; ++index2)
                    {
                        CellData2 cell = cellArgument.itemAt(index2);
                        if (cell != null)
                            cell.notifyMoved(index2, i);
                    }
                    flag2 = true;
                }
            }
            if (flag2)
            {
                // maxColumnCount, status entries, merges and the format cache move by the same
                // count as the slots.
                this.shiftRowStorageDown(retAddr, count);
                this.referenceUpdater.insertColumns(retAddr, count);
            }
        }
        else
            flag = false;
        return flag;
    }

    private void fireRowsRemoved(int retAddr, int count)
    {
        if (this.sheetListener != null)
            this.sheetListener.onRowsRemoved(retAddr, count);
    }

    /**
     * Removes up to count status entries at retAddr, stopping at the list end. Example: 5 entries,
     * retAddr 3, count 4 removes min(5, 7) - 3 = 2 entries; retAddr 5 or more removes none.
     */
    private void shrinkColumnInfos(int retAddr, int count)
    {
        int listSize = CurrencyData.listLength(this.rowInfos);
        if (retAddr < listSize)
        {
            int size = MathUtil.minInt(listSize, retAddr + count) - retAddr;
            for (int j = 0; j < size; ++j)
                CurrencyData.listRemoveAt(this.rowInfos, retAddr);
        }
    }

    public final void deleteColumns(int leftAddr, int count)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        if (hasDeleteColumnCount(count))
            this.doDeleteColumns(leftAddr, count);
        this.isRecalcSuspended(recalcSuspended);
    }

    private static boolean hasDeleteColumnCount(int count) {
        return count > 0;
    }

    /**
     * The listener, recalculation and refresh run after shiftColumnsLeft without a success check;
     * the shift itself does nothing when leftAddr is past the end.
     */
    private void doDeleteColumns(int leftAddr, int count)
    {
        this.shiftColumnsLeft(leftAddr, count);
        this.fireColumnsDeleted(leftAddr, count);
        this.notifyChanged();
        this.recalcIfEnabled();
        this.rangeTracker.refresh();
    }

    private void shiftColumnsLeft(int leftAddr, int count)
    {
        int listSize = CurrencyData.listLength(this.columnInfos);
        if (leftAddr < listSize)
        {
            int groupSumFinal = MathUtil.minInt(listSize, leftAddr + count);
            // Rules and chart regions in the span are handled before the lines go, while positions
            // still mean what they did.
            if (this.rangeTracker != null)
                this.rangeTracker.removeRulesIn(-1, -1, leftAddr, leftAddr + count);
            if (this.referenceUpdater != null && this.charts != null)
                this.referenceUpdater.shiftRegions(-1, -1, leftAddr, leftAddr + count);
            // Shared styles anchored in the doomed lines are broken up first, reading the cells'
            // formula text, which the next loop discards.
            for (int i = groupSumFinal - 1; i >= leftAddr && i < groupSumFinal; --i)
            {
                CellArgument oCol = (CellArgument) CurrencyData.listGet(this.columnInfos, i);
                if (oCol != null)
                {
                    int cellCount;
                    int cellIndex = cellCount = CurrencyData.listSize(oCol.handle);
                    while (--cellIndex >= 0 && cellIndex < cellCount)
                        this.detachCellMerges(cellIndex, i);
                }
            }
            // Each doomed line's cell list is emptied before the line leaves the list.
            for (int j = groupSumFinal - 1; j >= leftAddr && j < groupSumFinal; --j)
            {
                CellArgument cellArgument = this.getColumn(j);
                if (cellArgument != null)
                    CurrencyData.clearList(cellArgument.handle);
            }
            int listSize1 = groupSumFinal - leftAddr;
            // Removing at leftAddr repeatedly pulls the next doomed line into place each time.
            for (int k = 0; k < listSize1; ++k)
                CurrencyData.listRemoveAt(this.columnInfos, leftAddr);
            this.cachedUsedRowCount = Integer.MAX_VALUE;
            int groupSum = this.getUsedRowCount();
            // Lines from leftAddr on now sit at new indices; each cell is told its slot and new
            // line.
            for (int index = leftAddr; index < groupSum; ++index)
            {
                CellArgument cellArgument = this.getColumn(index);
                if (cellArgument != null)
                {
                    int listSize2 = CurrencyData.listSize(cellArgument.handle);
                    for (int index2 = 0; index2 < listSize2; ++index2)
                    {
                        CellData2 cell = cellArgument.itemAt(index2);
                        if (cell != null)
                            cell.notifyMoved(index2, index);
                    }
                }
            }
            // Width is rebuilt from scratch because the widest line may be gone; then merge
            // records and the format cache follow the removal.
            this.recomputeUsedSize();
            this.shiftMergesCols(leftAddr, count);
        }
    }

    private void fireColumnsDeleted(int leftAddr, int count)
    {
        if (this.sheetListener != null)
            this.sheetListener.onColumnsDeleted(leftAddr, count);
    }

    /**
     * Resets maxColumnCount to the slot count of the widest line among the first getUsedRowCount()
     * lines; lines past that count are not looked at.
     */
    private void recomputeUsedSize()
    {
        this.maxColumnCount = 0;
        int groupSum = this.getUsedRowCount();
        for (int index = 0; index < groupSum; ++index)
        {
            CellArgument cellArgument = this.getColumn(index);
            int listSize2 = cellArgument != null ? CurrencyData.listSize(cellArgument.handle) : 0;
            this.maxColumnCount = MathUtil.maxInt(this.maxColumnCount, listSize2);
        }
    }

    /** Drops trailing empty slots in every line and trailing lines that carry nothing. */
    private void trimEmptyRows()
    {
        // maxColumnCount is rebuilt while walking from the last line to the first.
        this.maxColumnCount = 0;
        int listSize = CurrencyData.listLength(this.columnInfos);
        boolean flag2 = true;
        while (--listSize >= 0)
        {
            CellArgument cellArgument = this.getColumn(listSize);
            boolean flag3;
            if (cellArgument != null)
            {
                int listSize2 = CurrencyData.listSize(cellArgument.handle);
                int index2 = listSize2;
                // Trailing null slots are dropped one by one; a null slot before a cell stays.
                while (--index2 >= 0 && cellArgument.itemAt(index2) == null)
                {
                    cellArgument.dropAt(index2);
                    --listSize2;
                }
                this.maxColumnCount = MathUtil.maxInt(this.maxColumnCount, listSize2);
                // A line can go only with no slots left, no format index, a height of 0.0 and no
                // hidden flag. A line that carries a format, a size or a hidden flag survives.
                flag3 = listSize2 <= 0 && cellArgument.getRowIndex() == -1 && cellArgument.getColIndex() == -1
                        && cellArgument.getNumValue() == 0.0 && !cellArgument.isHidden();
            }
            else
                flag3 = true;
            if (!flag3 || !flag2)
                flag2 = false;
            else
                CurrencyData.listRemoveAt(this.columnInfos, listSize);
        }
    }

    /**
     * The dirty mark and recalculation run even when count is not positive, in which case nothing
     * else happens.
     */
    public final void removeCellRange(int retAddr, int count)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        if (hasDeleteRowCount(count))
            this.doRemoveCellRange(retAddr, count);
        this.notifyChanged();
        this.recalcIfEnabled();
        this.isRecalcSuspended(recalcSuspended);
    }

    private static boolean hasDeleteRowCount(int retAddr) {
        return retAddr > 0;
    }

    private void doRemoveCellRange(int retAddr, int count)
    {
        this.shiftCellsUp(retAddr, count);
        this.fireRangeRemoved(retAddr, count);
        this.notifyChanged();
        this.recalcIfEnabled();
        this.rangeTracker.refresh();
    }

    /**
     * Removes slots retAddr to retAddr + count - 1 from every used line and closes the gap.
     * Example: a line of 10 slots with retAddr 4 and count 3 loses slots 4, 5 and 6; old slot 7
     * becomes 4 and its cell gets notifyMoved(4, line).
     */
    private void shiftCellsUp(int retAddr, int count)
    {
        // Line count is read once before any change; removing slots does not change which lines
        // exist.
        int groupSum = this.getUsedRowCount();
        if (this.rangeTracker != null)
            this.rangeTracker.removeRulesIn(retAddr, retAddr + count, -1, -1);
        if (this.referenceUpdater != null && this.charts != null)
            this.referenceUpdater.shiftRegions(retAddr, retAddr + count, -1, -1);
        // First pass: break up shared styles anchored in the slots about to go, while their
        // formula text is still readable.
        for (int i = 0; i < groupSum; ++i)
        {
            CellArgument cellArgument = this.getColumn(i);
            if (cellArgument != null)
            {
                int listSize2 = CurrencyData.listSize(cellArgument.handle);
                if (retAddr < listSize2)
                {
                    int index3 = MathUtil.minInt(listSize2, retAddr + count);
                    for (int j2 = retAddr; j2 < index3; ++j2)
                        this.detachCellMerges(j2, i);
                }
            }
        }
        // Second pass: drop the slots, then renumber every cell from retAddr on, including in
        // lines too short to lose any.
        for (int k = 0; k < groupSum; ++k)
        {
            CellArgument cellArgument = this.getColumn(k);
            if (cellArgument != null)
            {
                int listSize2 = CurrencyData.listSize(cellArgument.handle);
                if (retAddr < listSize2)
                {
                    int listSize3 = MathUtil.minInt(listSize2, retAddr + count) - retAddr;
                    for (int l = 0; l < listSize3; ++l)
                        cellArgument.dropAt(retAddr);
                }
                int listSize4 = CurrencyData.listSize(cellArgument.handle);
                for (int index4 = retAddr; index4 < listSize4; ++index4)
                {
                    CellData2 cell = cellArgument.itemAt(index4);
                    if (cell != null)
                        cell.notifyMoved(index4, k);
                }
            }
        }
        // maxColumnCount, status entries, merges and the format cache follow the removal.
        this.shiftRowStorageUp(retAddr, count);
    }

    private void fireRangeRemoved(int retAddr, int count)
    {
        if (this.sheetListener != null)
            this.sheetListener.onRangeRemoved(retAddr, count);
    }

    /** Breaks up a shared style anchored at this position, giving the other cells their own copy. */
    private void detachCellMerges(int retAddr, int w)
    {
        // Needs a listener, because styles are read and written through it; without one nothing
        // happens.
        if (this.sheetListener != null)
        {
            StyleFormat txt = this.sheetListener.getStyleAt(retAddr, w);
            // Acts only when the style here is SHARED and anchored here, with getIndexA and
            // getIndexB equal to this position; a position that merely uses another anchor's
            // shared style is left alone.
            if (txt != null && txt.getKind() == FormulaKind.SHARED && txt.getIndexA() == retAddr && txt.getIndexB() == w)
            {
                IntHolder2 int1Eq = new IntHolder2(0);
                IntHolder2 int2Eq = new IntHolder2(0);
                IntHolder2 int3Eq = new IntHolder2(0);
                IntHolder2 int4Eq = new IntHolder2(0);
                // The anchor's prefix text gives the block's bounds; if it does not parse, only
                // onStyleRemoved runs.
                if (ColorUtil.parseRangeBounds(txt.getPrefixText(), int1Eq, int2Eq, int3Eq, int4Eq))
                    for (int index = int1Eq.value; index <= int3Eq.value; ++index)
                        for (int index2 = int2Eq.value; index2 <= int4Eq.value; ++index2)
                        {
                            if (index != retAddr || index2 != w)
                            {
                                StyleFormat txt2 = this.sheetListener.getStyleAt(index, index2);
                                // Each other position still pointing at this anchor gets a new
                                // StyleFormat built from its own formula text minus the first
                                // character. A position with empty formula text keeps its old
                                // style.
                                if (txt2 != null && txt2.getKind() == FormulaKind.SHARED && txt2.getIndexA() == retAddr && txt2.getIndexB() == w)
                                {
                                    StyleFormat lwB5 = new StyleFormat(null);
                                    StringValue protectInfo = this.getCellFormulaText(index, index2);
                                    if (!CurrencyData.isLengthZero(protectInfo))
                                    {
                                        TextBuffer protect = CurrencyData.newBuilderFromElc(protectInfo, false);
                                        CurrencyData.remove(protect, 0, 1);
                                        lwB5.setFlagDText(protect);
                                        this.sheetListener.setStyleAt(index, index2, lwB5);
                                        if (protect != null)
                                            protect.release();
                                    }
                                    if (protectInfo != null)
                                        protectInfo.release();
                                    lwB5.release();
                                }
                            }
                        }
                // Reported whether or not the bounds parsed.
                this.sheetListener.onStyleRemoved(retAddr, w);
            }
        }
    }

    /**
     * Grows maxColumnCount by count and inserts count null status entries at retAddr; past the end
     * of the list no entries are inserted, since those indices have none.
     */
    private void shiftRowStorageDown(int retAddr, int count)
    {
        this.maxColumnCount += count;
        if (retAddr < CurrencyData.listSize(this.rowInfos))
        {
            for (int i = 0; i < count; ++i)
                CurrencyData.listInsert(this.rowInfos, (DocumentLayoutHelper) null, retAddr, true);
        }
        this.shiftMergeRowsDown(retAddr, count);
        this.cellStore.shiftLeft(retAddr, count);
    }

    /**
     * Shrinks maxColumnCount by the part of the removed span below it. Example: maxColumnCount 10,
     * retAddr 8, count 5 gives min(10, 13) - 8 = 2, so 8 remains; with retAddr 12 the difference
     * is -2, clamped to 0, so nothing changes.
     */
    private void shiftRowStorageUp(int retAddr, int count)
    {
        this.maxColumnCount -= MathUtil.maxInt(0, MathUtil.minInt(this.maxColumnCount, retAddr + count) - retAddr);
        this.shrinkColumnInfos(retAddr, count);
        this.shiftMergeRowsUp(retAddr, count);
        this.cellStore.shiftUp(retAddr, count);
    }

    /**
     * Used by tryInsertRows: moves merge records along col and shifts the format cache right, by
     * the same count.
     */
    private void shiftMergesRows(int retAddr, int count)
    {
        this.shiftMergeColsDown(retAddr, count);
        this.cellStore.shiftRight(retAddr, count);
    }

    /**
     * Used by shiftColumnsLeft: removes or pulls back merge records along col and shifts the
     * format cache down.
     */
    private void shiftMergesCols(int leftAddr, int count)
    {
        this.shiftMergeColsUp(leftAddr, count);
        this.cellStore.shiftDown(leftAddr, count);
    }

    // -----------------------------------------------------------------------
    //  Cell operations — copy, move
    // -----------------------------------------------------------------------

    public final void copyRangeFrom(SheetModel pSheet, int fromX, int fromY, int toX, int toY, int width, int height, boolean quiet)
    {
        // A null source sheet means this sheet. Copying onto the same position of the same sheet,
        // or with a non-positive width or height, copies nothing but still marks dirty and may
        // recalculate.
        boolean recalcSuspended = this.isRecalcSuspended(true);
        SheetModel cSheet;
        if (pSheet != null)
            cSheet = pSheet;
        else
            cSheet = this;
        if ((fromX != toX || fromY != toY || cSheet != this) && width > 0 && height > 0)
            this.copyCellsInternal(EditOperation._st_copy_cells, cSheet, fromX, fromY, toX, toY, width, height, true);
        this.notifyChanged();
        this.recalcIfEnabled();
        this.isRecalcSuspended(recalcSuspended);
    }

    /** Copies the single source cell to every position of the target block. */
    public final void copyRangeCells(SheetModel pSheet, int fromX, int fromY, int toX1, int toY1, int toX2, int toY2, boolean quiet)
    {
        SheetModel cSheet;
        if (pSheet != null)
            cSheet = pSheet;
        else
            cSheet = this;
        int minY = MathUtil.minInt(toY1, toY2);
        int maxY = MathUtil.maxInt(toY1, toY2);
        int minX = MathUtil.minInt(toX1, toX2);
        int maxX = MathUtil.maxInt(toX1, toX2);
        for (; minY <= maxY; minY++)
        {
            for (int x = minX; x <= maxX; x++)
            {
                if (fromY != minY || fromX != x || cSheet != this)
                    this.copyCellsInternal(EditOperation._st_copy_cells, cSheet, fromX, fromY, x, minY, 1, 1, true);
            }
        }
        this.notifyChanged();
        this.recalcIfEnabled();
    }

    /**
     * Copies count lines from fromRow to toRow across the source's widest line. It runs only when
     * the lines or the sheets differ, count is positive, and one of this sheet's lines fromRow to
     * fromRow + count - 1 has a slot.
     */
    public final void copyRowsFrom(SheetModel pSheet, int fromRow, int toRow, int count, boolean quiet)
    {
        SheetModel cSheet;
        if (pSheet != null)
            cSheet = pSheet;
        else
            cSheet = this;
        int sizeRows = cSheet.maxColumnCount;
        if (sizeRows > 0 && (fromRow != toRow || cSheet != this) && count > 0)
        {
            int end = MathUtil.minInt(this.getUsedRowCount(), fromRow + count);
            int max = 0;
            for (int index = fromRow; index < end; ++index)
            {
                CellArgument cellArgument = this.getColumn(index);
                max = MathUtil.maxInt(max, cellArgument != null ? CurrencyData.listSize(cellArgument.handle) : 0);
            }
            if (max > 0)
                this.copyCellsInternal(EditOperation._st_copy_rows, cSheet, 0, fromRow, 0, toRow, sizeRows, count, true);
            this.notifyChanged();
            this.recalcIfEnabled();
        }
    }

    /**
     * Copies count slots from fromColumn to toColumn in every one of the source's used lines.
     */
    public final void copyColumnsFrom(SheetModel pSheet, int fromColumn, int toColumn, int count, boolean quiet)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        SheetModel cSheet;
        if (pSheet != null)
            cSheet = pSheet;
        else
            cSheet = this;
        int rowCount = cSheet.getUsedRowCount();
        if (rowCount > 0 && (fromColumn != toColumn || cSheet != this) && count > 0)
        {
            this.copyCellsInternal(EditOperation._st_copy_cols, cSheet, fromColumn, 0, toColumn, 0, count, rowCount, true);
            this.notifyChanged();
            this.recalcIfEnabled();
        }
        this.isRecalcSuspended(recalcSuspended);
    }

    /**
     * No suspension here; the dirty mark and recalculation follow whatever was moved.
     */
    public final void moveRange(SheetModel pSheet, int fromX, int fromY, int toX, int toY, int width, int height)
    {
        this.moveRangeCellsInternal(pSheet != null ? pSheet : this, fromX, fromY, toX, toY, width, height);
        this.notifyChanged();
        this.recalcIfEnabled();
    }

    /**
     * Moves count lines from fromRow to toRow; the width moved is the widest of this sheet's lines
     * in that span, and nothing moves when all are empty. Dirty mark and recalculation happen
     * regardless.
     */
    public final void moveRows(SheetModel pSheet, int fromRow, int toRow, int count)
    {
        SheetModel cSheet = pSheet != null ? pSheet : this;
        int end = MathUtil.minInt(this.getUsedRowCount(), fromRow + count);
        int max = 0;
        for (int index = fromRow; index < end; ++index)
        {
            CellArgument cellArgument = this.getColumn(index);
            max = MathUtil.maxInt(max, cellArgument != null ? CurrencyData.listSize(cellArgument.handle) : 0);
        }
        if (max > 0)
            this.moveRangeCellsInternal(cSheet, 0, fromRow, 0, toRow, max, count);
        this.notifyChanged();
        this.recalcIfEnabled();
    }

    /**
     * Moves count slots from fromColumn to toColumn across every used line of this sheet; an empty
     * sheet moves nothing.
     */
    public final void moveColumns(SheetModel pSheet, int fromColumn, int toColumn, int count)
    {
        SheetModel cSheet = pSheet != null ? pSheet : this;
        int rowCount = this.getUsedRowCount();
        if (rowCount > 0)
        {
            this.moveRangeCellsInternal(cSheet, fromColumn, 0, toColumn, 0, count, rowCount);
            this.notifyChanged();
            this.recalcIfEnabled();
        }
    }

    /**
     * Copies the single position (fromX, fromY) to (toX, toY) within this sheet.
     */
    public final void copyCellTo(int fromX, int fromY, int toX, int toY, int width, int height, boolean quiet)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        if (fromX != toX || fromY != toY)
        {
            this.copyCellsInternal(EditOperation._st_copy_cells, this, fromX, fromY, toX, toY, 1, 1, true);
            this.notifyChanged();
            this.recalcIfEnabled();
        }
        this.isRecalcSuspended(recalcSuspended);
    }

    /**
     * Two phases: every source position is first copied into nativeList, then the copies are
     * written, so when source and target overlap in one sheet each target gets the original source
     * content. Empty source positions give null, which empties the target slot.
     */
    private void copyCellsInternal(EditOperation operation, SheetModel pSheet, int fromX, int fromY, int toX, int toY, int width, int height, boolean copyFlag)
    {
        ValueList nativeList = CurrencyData.newDefault();
        int endY = fromY + height;
        for (int y = fromY; y < endY; ++y)
        {
            int endX = fromX + width;
            for (int x = fromX; x < endX; ++x)
            {
                CellData2 cell = pSheet.peekCell(x, y);
                CellData2 copy = null;
                if (cell != null)
                    copy = new CellData2(this, cell, copyFlag);
                CurrencyData.listAdd(nativeList, copy, true);
                if (copy != null)
                    copy.release();
            }
        }
        ShapeBounds2 change = new ShapeBounds2();
        change.setRelative(false);
        change.setUnitType(operation);
        change.setLeft(toY);
        change.setTop(toY + height - 1);
        change.setRight(toX);
        change.setBottom(toX + width - 1);
        change.setLeftInset(toX - fromX);
        change.setTopInset(toY - fromY);
        change.setStartPoint(pSheet);
        change.setEndPoint(this);
        int index = 0;
        int endY2 = toY + height;
        // index walks nativeList in the order it was filled, line by line then slot by slot, so
        // each copy lands at the same relative place.
        for (; toY < endY2; toY++)
        {
            int endX2 = toX + width;
            int x = toX;
            while (x < endX2)
            {
                int next = index + 1;
                CellData2 cell = (CellData2) CurrencyData.listGet(nativeList, index);
                this.setCell(x, toY, cell);
                if (cell != null)
                    cell.applyChange(change);
                this.notifyCell(x, toY, cell);
                x++;
                index = next;
            }
        }
        // Merges anchored in the source block are copied after the cells, so the listener hears of
        // spans once the content is in place.
        this.copyMerges(change);
        change.release();
        CurrencyData.clearList(nativeList);
        if (nativeList != null)
            nativeList.release();
    }

    private void moveRangeCellsInternal(SheetModel pSheet, int fromX, int fromY, int toX, int toY, int width, int height)
    {
        // Three phases: take every source cell and clear its position, write them all at the
        // target, then notify the listener for each target. Collecting first lets overlapping
        // source and target work, since no target write happens before every source cell is taken.
        ValueList nativeList = CurrencyData.newDefault();
        int endY = fromY + height;
        int endX = fromX + width;
        for (int y = fromY; y < endY; ++y)
            for (int x = fromX; x < endX; ++x)
            {
                CurrencyData.listAdd(nativeList, pSheet.peekCell(x, y), true);
                // StripeIndex.first removes the cell from its source slot; from here on the cell
                // is reached only through nativeList.
                pSheet.applyStripeAt(x, y, StripeIndex.first, false);
            }
        int endY2 = toY + height;
        int endX2 = toX + width;
        int index = 0;
        for (int y = toY; y < endY2; ++y)
        {
            int x = toX;
            while (x < endX2)
            {
                this.setCell(x, y, (CellData2) CurrencyData.listGet(nativeList, index));
                x++;
                index++;
            }
        }
        int endY3 = toY + height;
        int endX3 = toX + width;
        int index2 = 0;
        for (int y = toY; y < endY3; ++y)
        {
            int x = toX;
            while (x < endX3)
            {
                // Notifications come after all writes, so the listener never sees a half-moved
                // block.
                this.notifyCell(x, y, (CellData2) CurrencyData.listGet(nativeList, index2));
                x++;
                index2++;
            }
        }
        CurrencyData.clearList(nativeList);
        if (nativeList != null)
            nativeList.release();
        // The listener hears of the move as a whole only when it stayed within this sheet.
        if (pSheet == this && this.sheetListener != null)
            this.sheetListener.onRangeMoved(fromX, fromY, toX, toY, width, height);
    }

    // -----------------------------------------------------------------------
    //  Range formatting
    // -----------------------------------------------------------------------

    public final void setCellRangeType(CellRange range, NumberDataType numberType)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        this.applyRangeType(range, numberType);
        this.isRecalcSuspended(recalcSuspended);
    }

    private void applyRangeType(CellRange range, NumberDataType numberType)
    {
        // Format setters share this shape: build an ApplyStep for one property, run it over the
        // range with applyOperationToRange, then release it.
        ApplyStep op = new PercentageFormatOp(numberType);
        this.applyOperationToRange(range, op);
        op.release();
    }

    private static boolean isValidPosition(int retAddr, int w)
    {
        // Integer.MAX_VALUE in a coordinate stands for no position.
        return retAddr != Integer.MAX_VALUE && w != Integer.MAX_VALUE;
    }

    private static boolean hasRangeBounds(int retAddr, int leftAddr, int count, int topAddr) {
        // Accepts a block only when no bound is Integer.MAX_VALUE and neither span is reversed.
        // Example: (2, 1, 5, 4) passes; (5, 1, 2, 4) fails because 5 > 2.
        return retAddr != Integer.MAX_VALUE && leftAddr != Integer.MAX_VALUE && count != Integer.MAX_VALUE && topAddr != Integer.MAX_VALUE
                && retAddr <= count && leftAddr <= topAddr;
    }

    private static boolean hasRangeExtentA(int retAddr, int topAddr) {
        // A span needs a start other than Integer.MAX_VALUE and a count other than 0; negative
        // counts pass.
        return retAddr != Integer.MAX_VALUE && topAddr != 0;
    }

    private static boolean hasRangeExtentB(int leftAddr, int topAddr) {
        return leftAddr != Integer.MAX_VALUE && topAddr != 0;
    }

    public final void setCellRangeFormatDate(CellRange range, ByteRange txt)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        this.applyDateFormatRange(range, txt);
        this.isRecalcSuspended(recalcSuspended);
    }

    private void applyDateFormatRange(CellRange range, ByteRange txt)
    {
        // The pattern text is built from the byte range, handed to the op, and released after the
        // op.
        StringValue dateFormat = CurrencyData.patternFor(txt);
        ApplyStep op = new DateTimeFormatOp(dateFormat);
        this.applyOperationToRange(range, op);
        op.release();
        if (dateFormat != null)
            dateFormat.release();
    }

    public final void setCellRangeTime(CellRange range, DateFormatType txt)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        this.applyTimeFormatRange(range, txt);
        this.isRecalcSuspended(recalcSuspended);
    }

    private void applyTimeFormatRange(CellRange range, DateFormatType txt)
    {
        StringValue dateFormat = CurrencyData.dateFormatToText(txt);
        ApplyStep op = new DateTimeFormatOp(dateFormat);
        this.applyOperationToRange(range, op);
        op.release();
        if (dateFormat != null)
            dateFormat.release();
    }

    public final void setCellRangeBoth(CellRange range, ByteRange txt, DateFormatType dateFmt)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        this.applyCombinedFormatRange(range, txt, dateFmt);
        this.isRecalcSuspended(recalcSuspended);
    }

    private void applyCombinedFormatRange(CellRange range, ByteRange txt, DateFormatType dateFmt)
    {
        // Date and time parts are joined into one pattern by combineByteRange before the op is
        // built.
        StringValue tempR = CurrencyData.combineByteRange(txt, dateFmt);
        ApplyStep op = new DateTimeFormatOp(tempR);
        this.applyOperationToRange(range, op);
        op.release();
        if (tempR != null)
            tempR.release();
    }

    public final void setRangeForegroundColor(CellRange range, int color)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        // The caller's color goes through toInternalColor before storing; the color getters
        // convert back with toExternalColor.
        this.applyForegroundColor(range, ColorUtil.toInternalColor(color));
        this.isRecalcSuspended(recalcSuspended);
    }

    private void applyForegroundColor(CellRange range, int color)
    {
        ApplyStep op = new ForegroundColorOp(color);
        this.applyOperationToRange(range, op);
        op.release();
    }

    public final void setRangeBackgroundColor(CellRange range, int color)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        this.applyBackgroundColor(range, ColorUtil.toInternalColor(color));
        this.isRecalcSuspended(recalcSuspended);
    }

    private void applyBackgroundColor(CellRange range, int color)
    {
        ApplyStep op = new BackgroundColorOp(color);
        this.applyOperationToRange(range, op);
        op.release();
    }

    public final void setTopBorderColor(int left, int top, int right, int bottom, int color)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        // Border setters check the block with hasRangeBounds and pass an op to the matching
        // apply*Edge helper, which also touches the neighbouring cells' facing edge.
        if (hasRangeBounds(left, top, right, bottom))
        {
            FormatFactory op = new IntSpacingOp(color);
            this.applyTopEdge(left, top, right, bottom, op);
            op.release();
        }
        this.isRecalcSuspended(recalcSuspended);
    }

    public final void setBottomBorderColor(int left, int top, int right, int bottom, int color)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        if (hasRangeBounds(left, top, right, bottom))
        {
            FormatFactory op = new IntSpacingSetOp(color);
            this.applyBottomEdge(left, top, right, bottom, op);
            op.release();
        }
        this.isRecalcSuspended(recalcSuspended);
    }

    public final void setLeftBorderColor(int left, int top, int right, int bottom, int color)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        if (hasRangeBounds(left, top, right, bottom))
        {
            FormatFactory op = new IntTextIndentOp(color);
            this.applyLeftEdge(left, top, right, bottom, op);
            op.release();
        }
        this.isRecalcSuspended(recalcSuspended);
    }

    public final void setRightBorderColor(int left, int top, int right, int bottom, int color)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        if (hasRangeBounds(left, top, right, bottom))
        {
            FormatFactory op = new IntSetSuffixOp(color);
            this.applyRightEdge(left, top, right, bottom, op);
            op.release();
        }
        this.isRecalcSuspended(recalcSuspended);
    }

    public final void setTopBorder(int left, int top, int right, int bottom, int style)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        if (hasRangeBounds(left, top, right, bottom))
        {
            FormatFactory op = new IntGroupOp(style);
            this.applyTopEdge(left, top, right, bottom, op);
            op.release();
        }
        this.isRecalcSuspended(recalcSuspended);
    }

    public final void setTopBorderRowSpan(int start, int count, int style)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        // Span variants check only start and count and go through the *RowOp or *ColumnOp helpers,
        // which change status entries or lines as well as cells.
        if (hasRangeExtentB(start, count))
        {
            FormatFactory op = new IntGroupOp(style);
            this.applyTopEdgeRowOp(start, count, op);
            op.release();
        }
        this.isRecalcSuspended(recalcSuspended);
    }

    public final void setTopBorderColumnSpan(int start, int count, int style)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        if (hasRangeExtentA(start, count))
        {
            FormatFactory op = new IntGroupOp(style);
            this.applyTopEdgeColumnOp(start, count, op);
            op.release();
        }
        this.isRecalcSuspended(recalcSuspended);
    }

    public final void setRangeTopBorder(CellRange range, int style)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        this.applyTopBorder(range, style);
        this.isRecalcSuspended(recalcSuspended);
    }

    private void applyTopBorder(CellRange range, int style)
    {
        FormatFactory op = new IntGroupOp(style);
        // CellRange flags pick the target: both fixedSize and wholeAxis set does nothing;
        // fixedSize alone means status entries from startRow; wholeAxis alone means lines from
        // startCol; neither means the block from the start to endRow() and endCol().
        if (!range.fixedSize || !range.wholeAxis)
        {
            if (range.fixedSize)
                this.applyTopEdgeRowOp(range.startRow, range.rowCount, op);
            else if (range.wholeAxis)
                this.applyTopEdgeColumnOp(range.startCol, range.colCount, op);
            else
                this.applyTopEdge(range.startRow, range.startCol, range.endRow(), range.endCol(), op);
        }
        op.release();
    }

    public final void setBottomBorder(int left, int top, int right, int bottom, int style)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        if (hasRangeBounds(left, top, right, bottom))
        {
            FormatFactory op = new IntGroupSetOp(style);
            this.applyBottomEdge(left, top, right, bottom, op);
            op.release();
        }
        this.isRecalcSuspended(recalcSuspended);
    }

    public final void setBottomBorderRowSpan(int start, int count, int style)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        if (hasRangeExtentB(start, count))
        {
            FormatFactory op = new IntGroupSetOp(style);
            this.applyBottomEdgeRowOp(start, count, op);
            op.release();
        }
        this.isRecalcSuspended(recalcSuspended);
    }

    public final void setBottomBorderColumnSpan(int start, int count, int style)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        if (hasRangeExtentA(start, count))
        {
            FormatFactory op = new IntGroupSetOp(style);
            this.applyBottomEdgeColumnOp(start, count, op);
            op.release();
        }
        this.isRecalcSuspended(recalcSuspended);
    }

    public final void setRangeBottomBorder(CellRange range, int style)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        this.applyBottomBorder(range, style);
        this.isRecalcSuspended(recalcSuspended);
    }

    private void applyBottomBorder(CellRange range, int style)
    {
        FormatFactory op = new IntGroupSetOp(style);
        if (!range.fixedSize || !range.wholeAxis)
        {
            if (range.fixedSize)
                this.applyBottomEdgeRowOp(range.startRow, range.rowCount, op);
            else if (range.wholeAxis)
                this.applyBottomEdgeColumnOp(range.startCol, range.colCount, op);
            else
                this.applyBottomEdge(range.startRow, range.startCol, range.endRow(), range.endCol(), op);
        }
        op.release();
    }

    public final void setLeftBorder(int left, int top, int right, int bottom, int style)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        if (hasRangeBounds(left, top, right, bottom))
        {
            FormatFactory op = new IntIndentOp(style);
            this.applyLeftEdge(left, top, right, bottom, op);
            op.release();
        }
        this.isRecalcSuspended(recalcSuspended);
    }

    public final void setLeftBorderRowSpan(int start, int count, int style)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        if (hasRangeExtentB(start, count))
        {
            FormatFactory op = new IntIndentOp(style);
            this.applyLeftEdgeRowOp(start, count, op);
            op.release();
        }
        this.isRecalcSuspended(recalcSuspended);
    }

    public final void setLeftBorderColumnSpan(int start, int count, int style)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        if (hasRangeExtentA(start, count))
        {
            FormatFactory op = new IntIndentOp(style);
            this.applyLeftEdgeColumnOp(start, count, op);
            op.release();
        }
        this.isRecalcSuspended(recalcSuspended);
    }

    public final void setRangeLeftBorder(CellRange range, int style)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        this.applyLeftBorder(range, style);
        this.isRecalcSuspended(recalcSuspended);
    }

    private void applyLeftBorder(CellRange range, int style)
    {
        FormatFactory op = new IntIndentOp(style);
        if (!range.fixedSize || !range.wholeAxis)
        {
            if (range.fixedSize)
                this.applyLeftEdgeRowOp(range.startRow, range.rowCount, op);
            else if (range.wholeAxis)
                this.applyLeftEdgeColumnOp(range.startCol, range.colCount, op);
            else
                this.applyLeftEdge(range.startRow, range.startCol, range.endRow(), range.endCol(), op);
        }
        op.release();
    }

    public final void setRightBorder(int left, int top, int right, int bottom, int style)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        if (hasRangeBounds(left, top, right, bottom))
        {
            FormatFactory op = new IntSetPrefixOp(style);
            this.applyRightEdge(left, top, right, bottom, op);
            op.release();
        }
        this.isRecalcSuspended(recalcSuspended);
    }

    public final void setRightBorderRowSpan(int start, int count, int style)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        if (hasRangeExtentB(start, count))
        {
            FormatFactory op = new IntSetPrefixOp(style);
            this.applyRightEdgeRowOp(start, count, op);
            op.release();
        }
        this.isRecalcSuspended(recalcSuspended);
    }

    public final void setRightBorderColumnSpan(int start, int count, int style)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        if (hasRangeExtentA(start, count))
        {
            FormatFactory op = new IntSetPrefixOp(style);
            this.applyRightEdgeColumnOp(start, count, op);
            op.release();
        }
        this.isRecalcSuspended(recalcSuspended);
    }

    public final void setRangeRightBorder(CellRange range, int style)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        this.applyRightBorder(range, style);
        this.isRecalcSuspended(recalcSuspended);
    }

    private void applyRightBorder(CellRange range, int style)
    {
        FormatFactory op = new IntSetPrefixOp(style);
        if (!range.fixedSize || !range.wholeAxis)
        {
            if (range.fixedSize)
                this.applyRightEdgeRowOp(range.startRow, range.rowCount, op);
            else if (range.wholeAxis)
                this.applyRightEdgeColumnOp(range.startCol, range.colCount, op);
            else
                this.applyRightEdge(range.startRow, range.startCol, range.endRow(), range.endCol(), op);
        }
        op.release();
    }

    public final void setRangeHorizontalAlignment(CellRange range, HorizontalAlignment alignment)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        this.applyHorizontalAlignment(range, alignment);
        this.isRecalcSuspended(recalcSuspended);
    }

    private void applyHorizontalAlignment(CellRange range, HorizontalAlignment alignment)
    {
        ApplyStep op = new ColorOp(alignment);
        this.applyOperationToRange(range, op);
        op.release();
    }

    public final void setRangeVerticalAlignment(CellRange range, VerticalAlignment alignment)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        this.applyVerticalAlignment(range, alignment);
        this.isRecalcSuspended(recalcSuspended);
    }

    private void applyVerticalAlignment(CellRange range, VerticalAlignment alignment)
    {
        ApplyStep op = new ValueColorOp(alignment);
        this.applyOperationToRange(range, op);
        op.release();
    }

    public final void setRangeFontName(CellRange range, StringValue fontName)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        this.applyFontName(range, fontName);
        this.isRecalcSuspended(recalcSuspended);
    }

    private void applyFontName(CellRange range, StringValue fontName)
    {
        ApplyStep op = new ColumnFormatOp(fontName);
        this.applyOperationToRange(range, op);
        op.release();
    }

    public final void setRangeFontSize(CellRange range, double size)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        this.applyFontSize(range, size);
        this.isRecalcSuspended(recalcSuspended);
    }

    private void applyFontSize(CellRange range, double size)
    {
        ApplyStep op = new DoubleValueOp(size);
        this.applyOperationToRange(range, op);
        op.release();
    }

    public final void setRangeBold(CellRange range, boolean bold)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        this.applyBold(range, bold);
        this.isRecalcSuspended(recalcSuspended);
    }

    private void applyBold(CellRange range, boolean bold)
    {
        ApplyStep op = new BoldOp(bold);
        this.applyOperationToRange(range, op);
        op.release();
    }

    public final void setRangeItalic(CellRange range, boolean italic)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        this.applyItalic(range, italic);
        this.isRecalcSuspended(recalcSuspended);
    }

    private void applyItalic(CellRange range, boolean italic)
    {
        ApplyStep op = new ItalicOp(italic);
        this.applyOperationToRange(range, op);
        op.release();
    }

    public final void setRangeUnderline(CellRange range, boolean underline)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        // true maps to single underline and false to none; other underline kinds are not reachable
        // from here.
        this.setRangeUnderlineType(range, underline ? UnderlineType2._ut_single : UnderlineType2._ut_none);
        this.isRecalcSuspended(recalcSuspended);
    }

    private void setRangeUnderlineType(CellRange range, UnderlineType2 type)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        this.applyUnderlineType(range, type);
        this.isRecalcSuspended(recalcSuspended);
    }

    private void applyUnderlineType(CellRange range, UnderlineType2 type)
    {
        ApplyStep op = new FormatUnitOp(type);
        this.applyOperationToRange(range, op);
        op.release();
    }

    public final void setRangeIndent(CellRange range, int indent)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        this.applyIndent(range, indent);
        this.isRecalcSuspended(recalcSuspended);
    }

    private void applyIndent(CellRange range, int indent)
    {
        ApplyStep op = new IndentOp(indent);
        this.applyOperationToRange(range, op);
        op.release();
    }

    public final void setRangeWrap(CellRange range, boolean wrap)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        this.applyWrap(range, wrap);
        this.isRecalcSuspended(recalcSuspended);
    }

    private void applyWrap(CellRange range, boolean wrap)
    {
        ApplyStep op = new WrapOp(wrap);
        this.applyOperationToRange(range, op);
        op.release();
    }

    public final void setRangeFillPattern(CellRange range, FillPattern pattern)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        this.applyFillPattern(range, pattern);
        this.isRecalcSuspended(recalcSuspended);
    }

    private void applyFillPattern(CellRange range, FillPattern pattern)
    {
        ApplyStep op = new FillPatternOp(pattern);
        this.applyOperationToRange(range, op);
        op.release();
    }

    public final void setRangeTextEffect(CellRange range, FontVerticalType effect)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        this.applyTextEffect(range, effect);
        this.isRecalcSuspended(recalcSuspended);
    }

    private void applyTextEffect(CellRange range, FontVerticalType effect)
    {
        ApplyStep op = new TextEffectOp(effect);
        this.applyOperationToRange(range, op);
        op.release();
    }

    public final void setRangeFormulaHidden(CellRange range, boolean hidden)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        this.applyFormulaHidden(range, hidden);
        this.isRecalcSuspended(recalcSuspended);
    }

    private void applyFormulaHidden(CellRange range, boolean hidden)
    {
        ApplyStep op = new FormulaHiddenOp(hidden);
        this.applyOperationToRange(range, op);
        op.release();
    }

    // -----------------------------------------------------------------------
    //  Reading formats
    // -----------------------------------------------------------------------

    private boolean checkUniformType(int x1, int y1, int x2, int y2, CellTypeHolder result, boolean skipEmpty)
    {
        // Reports whether all examined positions have one cell type and writes the first one found
        // into result. With skipEmpty, empty positions neither set the first type nor break
        // agreement. Example: number, empty, number with skipEmpty gives true and _ct_number;
        // without it, false.
        boolean uniform = true;
        if (result != null)
            result.cellType = CellType._ct_empty;
        int minX = MathUtil.minInt(x1, x2);
        int maxX = MathUtil.maxInt(x1, x2);
        int minY = MathUtil.minInt(y1, y2);
        int maxY = MathUtil.maxInt(y1, y2);
        ValueList scratch = CurrencyData.newDefault();
        CellError error = new CellError();
        boolean first = true;
        // Bounds are taken in either order; the walk stops at the first mismatch.
        for (; minY <= maxY && uniform && !error.isError(); minY++)
        {
            int x = minX;
            while (x <= maxX && uniform && !error.isError())
            {
                CellData2 cell = this.peekCell(x, minY);
                CellType type;
                if (cell == null)
                    type = CellType._ct_empty;
                else
                    type = cell.resolveType(scratch);
                if (!error.isError())
                {
                    if (type != CellType._ct_empty || !skipEmpty)
                    {
                        if (first)
                        {
                            if (result != null)
                                result.cellType = type;
                            first = false;
                        }
                        else if (result.cellType != type)
                            uniform = false;
                    }
                    x++;
                    continue;
                }
                // An error stops the walk and marks the result _ct_invalid.
                if (result != null)
                    result.cellType = CellType._ct_invalid;
                break;
            }
        }
        if (scratch != null)
            scratch.release();
        error.release();
        return uniform;
    }

    public final CellType getCellType(int x, int y)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        // A one-position check: the holder starts at _ct_empty and receives the position's type,
        // which is empty when no cell is there.
        CellTypeHolder holder = new CellTypeHolder(CellType._ct_empty);
        this.checkUniformType(x, y, x, y, holder, false);
        this.isRecalcSuspended(recalcSuspended);
        return holder.cellType;
    }

    public final boolean isUniformType(int x1, int y1, int x2, int y2, CellTypeHolder result, boolean skipEmpty)
    {
        return this.checkUniformType(x1, y1, x2, y2, result, skipEmpty);
    }

    public final NumberDataType getDataType(int x, int y)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        NumberDataType type = this.resolveFormat(x, y).getDataType();
        this.isRecalcSuspended(recalcSuspended);
        return type;
    }

    public final boolean getRangeDataType(int x1, int y1, int x2, int y2, DataTypeHolder result)
    {
        // true and the shared data type when every position in the block has the same one; false
        // with result untouched otherwise. The other range reads below follow the same rule.
        CellFormat6 format = this.commonFormatInRange(x1, y1, x2, y2, FormatProperty.DATA_TYPE);
        boolean found;
        if (format != null)
        {
            if (result != null)
                result.dataType = format.getDataType();
            found = true;
        }
        else
            found = false;
        return found;
    }

    public final boolean getRowsDataType(int start, int count, DataTypeHolder result)
    {
        boolean found = false;
        // Rows variant: lines start to start + count - 1 across the widest line, as
        // commonFormatOfRows defines it.
        CellFormat6 format = this.commonFormatOfRows(start, count, FormatProperty.DATA_TYPE);
        if (format != null)
        {
            if (result != null)
                result.dataType = format.getDataType();
            found = true;
        }
        return found;
    }

    public final boolean getColumnsDataType(int start, int count, DataTypeHolder result)
    {
        boolean found = false;
        // Columns variant: slots start to start + count - 1 down every used line.
        CellFormat6 format = this.commonFormatOfColumns(start, count, FormatProperty.DATA_TYPE);
        if (format != null)
        {
            if (result != null)
                result.dataType = format.getDataType();
            found = true;
        }
        return found;
    }

    private StringValue getFormatCode(int x, int y)
    {
        return this.resolveFormat(x, y).getFormatCode();
    }

    public final ByteRange getCellFlagSpec(int x, int y, boolean flag)
    {
        // Converts the resolved format code with toFlagSpec; flag is passed straight through.
        return CurrencyData.toFlagSpec(this.getFormatCode(x, y), flag);
    }

    public final boolean getRangeFlagSpec(int x1, int y1, int x2, int y2, DateFormatHolder result, boolean flag)
    {
        // -1 in any corner means no range and gives false.
        if (x1 != -1 && y1 != -1 && x2 != -1 && y2 != -1)
        {
            CellFormat6 format = this.commonFormatInRange(x1, y1, x2, y2, FormatProperty.FORMAT_CODE);
            if (format != null)
            {
                result.value = CurrencyData.toFlagSpec(format.getFormatCode(), flag);
                return true;
            }
        }
        return false;
    }

    public final boolean getRowsFlagSpec(int start, int count, DateFormatHolder result, boolean flag)
    {
        boolean found = false;
        if (start != -1)
        {
            TextBuffer buffer = CurrencyData.newTextBuffer();
            CellFormat6 format = this.commonFormatOfRows(start, count, FormatProperty.FORMAT_CODE);
            if (format != null)
            {
                result.value = CurrencyData.toFlagSpec(format.getFormatCode(), flag);
                found = true;
            }
            buffer.release();
        }
        return found;
    }

    public final boolean getColumnsFlagSpec(int start, int count, DateFormatHolder result, boolean flag)
    {
        boolean found = false;
        if (start != -1)
        {
            CellFormat6 format = this.commonFormatOfColumns(start, count, FormatProperty.FORMAT_CODE);
            if (format != null)
            {
                result.value = CurrencyData.toFlagSpec(format.getFormatCode(), flag);
                found = true;
            }
        }
        return found;
    }

    public final DateFormatType getCellDateFormat(int x, int y, boolean flag)
    {
        return CurrencyData.toDateFormat(this.getFormatCode(x, y), flag);
    }

    public final boolean getRangeDateFormat(int x1, int y1, int x2, int y2, DateTimeFormatHolder result, boolean flag)
    {
        if (x1 != -1 && y1 != -1 && x2 != -1 && y2 != -1)
        {
            CellFormat6 format = this.commonFormatInRange(x1, y1, x2, y2, FormatProperty.FORMAT_CODE);
            if (format != null)
            {
                result.value = CurrencyData.toDateFormat(format.getFormatCode(), flag);
                return true;
            }
        }
        return false;
    }

    public final boolean getRowsDateFormat(int start, int count, DateTimeFormatHolder result, boolean flag)
    {
        boolean found = false;
        if (start != -1)
        {
            TextBuffer buffer = CurrencyData.newTextBuffer();
            CellFormat6 format = this.commonFormatOfRows(start, count, FormatProperty.FORMAT_CODE);
            if (format != null)
            {
                result.value = CurrencyData.toDateFormat(format.getFormatCode(), flag);
                found = true;
            }
            buffer.release();
        }
        return found;
    }

    public final boolean getColumnsDateFormat(int start, int count, DateTimeFormatHolder result, boolean flag)
    {
        boolean found = false;
        if (start != -1)
        {
            CellFormat6 format = this.commonFormatOfColumns(start, count, FormatProperty.FORMAT_CODE);
            if (format != null)
            {
                result.value = CurrencyData.toDateFormat(format.getFormatCode(), flag);
                found = true;
            }
        }
        return found;
    }

    public final int getForegroundColor(int x, int y)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        int color = ColorUtil.toExternalColor(this.readForegroundColor(x, y));
        this.isRecalcSuspended(recalcSuspended);
        return color;
    }

    private int readForegroundColor(int x, int y)
    {
        return this.resolveFormat(x, y).getForegroundColor();
    }

    public final boolean getRangeForegroundColor(int x1, int y1, int x2, int y2, IntHolder2 result)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        // -256 is only the holder's starting value; result is written, converted, only when the
        // block agrees.
        IntHolder2 raw = new IntHolder2(-256);
        boolean found;
        if (this.readRangeForegroundColor(x1, y1, x2, y2, raw))
        {
            result.value = ColorUtil.toExternalColor(raw.value);
            found = true;
        }
        else
            found = false;
        this.isRecalcSuspended(recalcSuspended);
        return found;
    }

    private boolean readRangeForegroundColor(int x1, int y1, int x2, int y2, IntHolder2 result)
    {
        CellFormat6 format = this.commonFormatInRange(x1, y1, x2, y2, FormatProperty.FOREGROUND_COLOR);
        boolean found;
        if (format != null)
        {
            result.value = format.getForegroundColor();
            found = true;
        }
        else
            found = false;
        return found;
    }

    public final boolean getRowsForegroundColor(int start, int count, IntHolder2 result)
    {
        boolean found = true;
        boolean recalcSuspended = this.isRecalcSuspended(true);
        IntHolder2 raw = new IntHolder2(-256);
        if (this.readRowsForegroundColor(start, count, raw))
            result.value = ColorUtil.toExternalColor(raw.value);
        else
            found = false;
        this.isRecalcSuspended(recalcSuspended);
        return found;
    }

    private boolean readRowsForegroundColor(int start, int count, IntHolder2 result)
    {
        boolean found = false;
        CellFormat6 format = this.commonFormatOfRows(start, count, FormatProperty.FOREGROUND_COLOR);
        if (format != null)
        {
            result.value = format.getForegroundColor();
            found = true;
        }
        return found;
    }

    public final boolean getColumnsForegroundColor(int start, int count, IntHolder2 result)
    {
        boolean found = true;
        boolean recalcSuspended = this.isRecalcSuspended(true);
        IntHolder2 raw = new IntHolder2(-256);
        if (this.readColumnsForegroundColor(start, count, raw))
            result.value = ColorUtil.toExternalColor(raw.value);
        else
            found = false;
        this.isRecalcSuspended(recalcSuspended);
        return found;
    }

    private boolean readColumnsForegroundColor(int start, int count, IntHolder2 result)
    {
        boolean found = false;
        CellFormat6 format = this.commonFormatOfColumns(start, count, FormatProperty.FOREGROUND_COLOR);
        if (format != null)
        {
            result.value = format.getForegroundColor();
            found = true;
        }
        return found;
    }

    public final int getBackgroundColor(int x, int y)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        int color = ColorUtil.toExternalColor(this.readBackgroundColor(x, y));
        this.isRecalcSuspended(recalcSuspended);
        return color;
    }

    private int readBackgroundColor(int x, int y)
    {
        return this.resolveFormat(x, y).getBackgroundColor();
    }

    public final boolean getRangeBackgroundColor(int x1, int y1, int x2, int y2, IntHolder2 result)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        IntHolder2 raw = new IntHolder2(-256);
        boolean found;
        if (this.readRangeBackgroundColor(x1, y1, x2, y2, raw))
        {
            result.value = ColorUtil.toExternalColor(raw.value);
            found = true;
        }
        else
            found = false;
        this.isRecalcSuspended(recalcSuspended);
        return found;
    }

    private boolean readRangeBackgroundColor(int x1, int y1, int x2, int y2, IntHolder2 result)
    {
        CellFormat6 format = this.commonFormatInRange(x1, y1, x2, y2, FormatProperty.BACKGROUND_COLOR);
        boolean found;
        if (format != null)
        {
            result.value = format.getBackgroundColor();
            found = true;
        }
        else
            found = false;
        return found;
    }

    public final boolean getRowsBackgroundColor(int start, int count, IntHolder2 result)
    {
        boolean found = true;
        boolean recalcSuspended = this.isRecalcSuspended(true);
        IntHolder2 raw = new IntHolder2(-256);
        if (this.readRowsBackgroundColor(start, count, raw))
            result.value = ColorUtil.toExternalColor(raw.value);
        else
            found = false;
        this.isRecalcSuspended(recalcSuspended);
        return found;
    }

    private boolean readRowsBackgroundColor(int start, int count, IntHolder2 result)
    {
        boolean found = false;
        CellFormat6 format = this.commonFormatOfRows(start, count, FormatProperty.BACKGROUND_COLOR);
        if (format != null)
        {
            result.value = format.getBackgroundColor();
            found = true;
        }
        return found;
    }

    public final boolean getColumnsBackgroundColor(int start, int count, IntHolder2 result)
    {
        boolean found = true;
        boolean recalcSuspended = this.isRecalcSuspended(true);
        IntHolder2 raw = new IntHolder2(-256);
        if (this.readColumnsBackgroundColor(start, count, raw))
            result.value = ColorUtil.toExternalColor(raw.value);
        else
            found = false;
        this.isRecalcSuspended(recalcSuspended);
        return found;
    }

    private boolean readColumnsBackgroundColor(int start, int count, IntHolder2 result)
    {
        boolean found = false;
        CellFormat6 format = this.commonFormatOfColumns(start, count, FormatProperty.BACKGROUND_COLOR);
        if (format != null)
        {
            result.value = format.getBackgroundColor();
            found = true;
        }
        return found;
    }

    /** Top edge as seen from this cell: its own top combined with the bottom of the cell above. */
    private Color2 topBorderAt(int x, int y)
    {
        Color2 own = this.topBorderOf(x, y);
        return y > 0 ? Color2.pickHigher(own, this.bottomBorderOf(x, y - 1)) : own;
    }

    /**
     * Two edges agree when both are absent, or both present and matches() says so. Only on full
     * agreement does holder receive the common edge, which may be null. Negative lower bounds are
     * raised to 0.
     */
    private boolean commonTopBorder(int x1, int y1, int x2, int y2, ValueHolder holder)
    {
        Color2 common = null;
        int minX = MathUtil.maxInt(MathUtil.minInt(x1, x2), 0);
        int maxX = MathUtil.maxInt(x1, x2);
        int minY = MathUtil.maxInt(MathUtil.minInt(y1, y2), 0);
        int maxY = MathUtil.maxInt(y1, y2);
        boolean same = true;
        boolean first = true;
        for (; same && minY <= maxY; minY++)
        {
            for (int x = minX; same && x <= maxX; x++)
            {
                if (first)
                {
                    common = this.topBorderAt(x, minY);
                    first = false;
                }
                else
                {
                    Color2 other = this.topBorderAt(x, minY);
                    same = (common != null) == (other != null);
                    if (same && common != null)
                        same = common.matches(other);
                }
            }
        }
        if (same)
            holder.assign(common);
        return same;
    }

    /**
     * Style 0 stands for no common edge present; a true result with 0 means every position agrees
     * on having none. The holder is released with release2 and then release.
     */
    public final boolean getRangeTopBorder(int x1, int y1, int x2, int y2, IntHolder2 style)
    {
        boolean found = false;
        ValueHolder holder = new ValueHolder();
        if (this.commonTopBorder(x1, y1, x2, y2, holder))
        {
            Color2 border = (Color2) holder.value;
            if (style != null)
                style.value = border != null ? border.getColorType() : 0;
            found = true;
        }
        holder.release2();
        holder.release();
        return found;
    }

    /**
     * With slots present this compares the full width of lines start to start + count - 1. With no
     * slots anywhere it reads slot 0 of each line, keeps the last edge read, and reports
     * agreement.
     */
    private boolean commonTopBorderRows(int start, int count, ValueHolder holder)
    {
        boolean same = true;
        int width = this.maxColumnCount;
        if (width > 0)
            same = this.commonTopBorder(0, start, width - 1, start + count - 1, holder);
        else
        {
            Color2 border = null;
            for (int y = start; y < start + count; y++)
                border = this.topBorderAt(0, y);
            holder.assign(border);
        }
        return same;
    }

    public final boolean getRowsTopBorder(int start, int count, IntHolder2 style)
    {
        boolean found = false;
        ValueHolder holder = new ValueHolder();
        if (this.commonTopBorderRows(start, count, holder))
        {
            Color2 border = (Color2) holder.value;
            if (style != null)
                style.value = border != null ? border.getColorType() : 0;
            found = true;
        }
        holder.release2();
        holder.release();
        return found;
    }

    /** Bottom edge as seen from this cell: its own bottom combined with the top of the cell below. */
    private Color2 bottomBorderAt(int x, int y)
    {
        return Color2.pickHigher(this.bottomBorderOf(x, y), this.topBorderOf(x, y + 1));
    }

    /**
     * Same agreement rule as commonTopBorder, on bottom edges as bottomBorderAt sees them.
     */
    private boolean commonBottomBorder(int x1, int y1, int x2, int y2, ValueHolder holder)
    {
        Color2 common = null;
        int minX = MathUtil.maxInt(MathUtil.minInt(x1, x2), 0);
        int maxX = MathUtil.maxInt(x1, x2);
        int minY = MathUtil.maxInt(MathUtil.minInt(y1, y2), 0);
        int maxY = MathUtil.maxInt(y1, y2);
        boolean same = true;
        boolean first = true;
        for (; same && minY <= maxY; minY++)
        {
            for (int x = minX; same && x <= maxX; x++)
            {
                if (first)
                {
                    common = this.bottomBorderAt(x, minY);
                    first = false;
                }
                else
                {
                    Color2 other = this.bottomBorderAt(x, minY);
                    same = (common != null) == (other != null);
                    if (same && common != null)
                        same = common.matches(other);
                }
            }
        }
        if (same)
            holder.assign(common);
        return same;
    }

    public final boolean getRangeBottomBorder(int x1, int y1, int x2, int y2, IntHolder2 style)
    {
        boolean found = false;
        ValueHolder holder = new ValueHolder();
        if (this.commonBottomBorder(x1, y1, x2, y2, holder))
        {
            Color2 border = (Color2) holder.value;
            if (style != null)
                style.value = border != null ? border.getColorType() : 0;
            found = true;
        }
        holder.release2();
        holder.release();
        return found;
    }

    private boolean commonBottomBorderRows(int start, int count, ValueHolder holder)
    {
        boolean same = true;
        int width = this.maxColumnCount;
        if (width > 0)
            same = this.commonBottomBorder(0, start, width - 1, start + count - 1, holder);
        else
        {
            Color2 border = null;
            for (int y = start; y < start + count; y++)
                border = this.bottomBorderAt(0, y);
            holder.assign(border);
        }
        return same;
    }

    public final boolean getRowsBottomBorder(int start, int count, IntHolder2 style)
    {
        boolean found = false;
        ValueHolder holder = new ValueHolder();
        if (this.commonBottomBorderRows(start, 1, holder))
        {
            Color2 border = (Color2) holder.value;
            if (style != null)
                style.value = border != null ? border.getColorType() : 0;
            found = true;
        }
        holder.release2();
        holder.release();
        return found;
    }

    private boolean commonBottomBorderColumns(int start, int count, ValueHolder holder)
    {
        boolean same = true;
        int height = this.getUsedRowCount();
        if (height > 0)
            same = this.commonBottomBorder(start, 0, start + count - 1, height - 1, holder);
        else
        {
            Color2 border = null;
            for (int x = start; x < start + count; x++)
                border = this.bottomBorderAt(x, 0);
            holder.assign(border);
        }
        return same;
    }

    public final boolean getColumnsBottomBorder(int start, int count, IntHolder2 style)
    {
        boolean found = false;
        ValueHolder holder = new ValueHolder();
        if (this.commonBottomBorderColumns(start, count, holder))
        {
            Color2 border = (Color2) holder.value;
            if (style != null)
                style.value = border != null ? border.getColorType() : 0;
            found = true;
        }
        holder.release2();
        holder.release();
        return found;
    }

    /** Left edge as seen from this cell: its own left combined with the right of the cell before. */
    private Color2 leftBorderAt(int x, int y)
    {
        // Slot 0 has nothing before it, so only its own left edge counts.
        Color2 own = this.leftBorderOf(x, y);
        return x > 0 ? Color2.pickHigher(own, this.rightBorderOf(x - 1, y)) : own;
    }

    private boolean commonLeftBorder(int x1, int y1, int x2, int y2, ValueHolder holder)
    {
        Color2 common = null;
        int minX = MathUtil.maxInt(MathUtil.minInt(x1, x2), 0);
        int maxX = MathUtil.maxInt(x1, x2);
        int minY = MathUtil.maxInt(MathUtil.minInt(y1, y2), 0);
        int maxY = MathUtil.maxInt(y1, y2);
        boolean same = true;
        boolean first = true;
        for (; same && minY <= maxY; minY++)
        {
            for (int x = minX; same && x <= maxX; x++)
            {
                if (first)
                {
                    common = this.leftBorderAt(x, minY);
                    first = false;
                }
                else
                {
                    Color2 other = this.leftBorderAt(x, minY);
                    same = (common != null) == (other != null);
                    if (same && common != null)
                        same = common.matches(other);
                }
            }
        }
        if (same)
            holder.assign(common);
        return same;
    }

    public final boolean getRangeLeftBorder(int x1, int y1, int x2, int y2, IntHolder2 style)
    {
        boolean found = false;
        ValueHolder holder = new ValueHolder();
        if (this.commonLeftBorder(x1, y1, x2, y2, holder))
        {
            Color2 border = (Color2) holder.value;
            if (style != null)
                style.value = border != null ? border.getColorType() : 0;
            found = true;
        }
        holder.release2();
        holder.release();
        return found;
    }

    private boolean commonLeftBorderColumns(int start, int count, ValueHolder holder)
    {
        boolean same = true;
        int height = this.getUsedRowCount();
        if (height > 0)
            same = this.commonLeftBorder(start, 0, start + count - 1, height - 1, holder);
        else
        {
            Color2 border = null;
            for (int x = start; x < start + count; x++)
                border = this.leftBorderAt(x, 0);
            holder.assign(border);
        }
        return same;
    }

    public final boolean getColumnsLeftBorder(int start, int count, IntHolder2 style)
    {
        boolean found = false;
        ValueHolder holder = new ValueHolder();
        if (this.commonLeftBorderColumns(start, count, holder))
        {
            Color2 border = (Color2) holder.value;
            if (style != null)
                style.value = border != null ? border.getColorType() : 0;
            found = true;
        }
        holder.release2();
        holder.release();
        return found;
    }

    /** Right edge as seen from this cell: its own right combined with the left of the cell after. */
    private Color2 rightBorderAt(int x, int y)
    {
        return Color2.pickHigher(this.rightBorderOf(x, y), this.leftBorderOf(x + 1, y));
    }

    private boolean commonRightBorder(int x1, int y1, int x2, int y2, ValueHolder holder)
    {
        Color2 common = null;
        int minX = MathUtil.maxInt(MathUtil.minInt(x1, x2), 0);
        int maxX = MathUtil.maxInt(x1, x2);
        int minY = MathUtil.maxInt(MathUtil.minInt(y1, y2), 0);
        int maxY = MathUtil.maxInt(y1, y2);
        boolean same = true;
        boolean first = true;
        for (; same && minY <= maxY; minY++)
        {
            for (int x = minX; same && x <= maxX; x++)
            {
                if (first)
                {
                    common = this.rightBorderAt(x, minY);
                    first = false;
                }
                else
                {
                    Color2 other = this.rightBorderAt(x, minY);
                    same = (common != null) == (other != null);
                    if (same && common != null)
                        same = common.matches(other);
                }
            }
        }
        if (same)
            holder.assign(common);
        return same;
    }

    public final boolean getRangeRightBorder(int x1, int y1, int x2, int y2, IntHolder2 style)
    {
        boolean found = false;
        ValueHolder holder = new ValueHolder();
        if (this.commonRightBorder(x1, y1, x2, y2, holder))
        {
            Color2 border = (Color2) holder.value;
            if (style != null)
                style.value = border != null ? border.getColorType() : 0;
            found = true;
        }
        holder.release2();
        holder.release();
        return found;
    }

    private boolean commonRightBorderRows(int start, int count, ValueHolder holder)
    {
        boolean same = true;
        int width = this.maxColumnCount;
        if (width > 0)
            same = this.commonRightBorder(0, start, width - 1, start + count - 1, holder);
        else
        {
            Color2 border = null;
            for (int y = start; y < start + count; y++)
                border = this.rightBorderAt(0, y);
            holder.assign(border);
        }
        return same;
    }

    public final boolean getRowsRightBorder(int start, int count, IntHolder2 style)
    {
        boolean found = false;
        ValueHolder holder = new ValueHolder();
        if (this.commonRightBorderRows(start, count, holder))
        {
            Color2 border = (Color2) holder.value;
            if (style != null)
                style.value = border != null ? border.getColorType() : 0;
            found = true;
        }
        holder.release2();
        holder.release();
        return found;
    }

    private boolean commonRightBorderColumns(int start, int count, ValueHolder holder)
    {
        boolean same = true;
        int height = this.getUsedRowCount();
        if (height > 0)
            same = this.commonRightBorder(start, 0, start + count - 1, height - 1, holder);
        else
        {
            Color2 border = null;
            for (int x = start; x < start + count; x++)
                border = this.rightBorderAt(x, 0);
            holder.assign(border);
        }
        return same;
    }

    public final boolean getColumnsRightBorder(int start, int count, IntHolder2 style)
    {
        boolean found = false;
        ValueHolder holder = new ValueHolder();
        if (this.commonRightBorderColumns(start, 1, holder))
        {
            Color2 border = (Color2) holder.value;
            if (style != null)
                style.value = border != null ? border.getColorType() : 0;
            found = true;
        }
        holder.release2();
        holder.release();
        return found;
    }

    /**
     * Edge readers take the resolved format, so a position with no cell uses its line, status or
     * workbook format.
     */
    private Color2 topBorderOf(int x, int y)
    {
        return this.resolveFormat(x, y).getTopColor();
    }

    private Color2 bottomBorderOf(int x, int y)
    {
        return this.resolveFormat(x, y).getBottomColor();
    }

    private Color2 leftBorderOf(int x, int y)
    {
        return this.resolveFormat(x, y).getLeftColor();
    }

    private Color2 rightBorderOf(int x, int y)
    {
        return this.resolveFormat(x, y).getRightColor();
    }

    public final HorizontalAlignment getHorizontalAlignment(int x, int y)
    {
        return this.resolveFormat(x, y).getHorizontalAlignment();
    }

    public final boolean getRangeHorizontalAlignment(int x1, int y1, int x2, int y2, HorizontalAlignmentHolder result)
    {
        CellFormat6 format = this.commonFormatInRange(x1, y1, x2, y2, FormatProperty.HORIZONTAL_ALIGNMENT);
        boolean found;
        if (format != null)
        {
            result.horizontalAlignment = format.getHorizontalAlignment();
            found = true;
        }
        else
            found = false;
        return found;
    }

    public final boolean getRowsHorizontalAlignment(int start, int count, HorizontalAlignmentHolder result)
    {
        boolean found = false;
        CellFormat6 format = this.commonFormatOfRows(start, count, FormatProperty.HORIZONTAL_ALIGNMENT);
        if (format != null)
        {
            result.horizontalAlignment = format.getHorizontalAlignment();
            found = true;
        }
        return found;
    }

    public final boolean getColumnsHorizontalAlignment(int start, int count, HorizontalAlignmentHolder result)
    {
        boolean found = false;
        CellFormat6 format = this.commonFormatOfColumns(start, count, FormatProperty.HORIZONTAL_ALIGNMENT);
        if (format != null)
        {
            result.horizontalAlignment = format.getHorizontalAlignment();
            found = true;
        }
        return found;
    }

    public final VerticalAlignment getVerticalAlignment(int x, int y)
    {
        return this.resolveFormat(x, y).getVerticalAlignment();
    }

    public final boolean getRangeVerticalAlignment(int x1, int y1, int x2, int y2, VerticalAlignmentHolder result)
    {
        CellFormat6 format = this.commonFormatInRange(x1, y1, x2, y2, FormatProperty.VERTICAL_ALIGNMENT);
        boolean found;
        if (format != null)
        {
            result.verticalAlignment = format.getVerticalAlignment();
            found = true;
        }
        else
            found = false;
        return found;
    }

    public final boolean getRowsVerticalAlignment(int start, int count, VerticalAlignmentHolder result)
    {
        boolean found = false;
        CellFormat6 format = this.commonFormatOfRows(start, count, FormatProperty.VERTICAL_ALIGNMENT);
        if (format != null)
        {
            result.verticalAlignment = format.getVerticalAlignment();
            found = true;
        }
        return found;
    }

    public final boolean getColumnsVerticalAlignment(int start, int count, VerticalAlignmentHolder result)
    {
        boolean found = false;
        CellFormat6 format = this.commonFormatOfColumns(start, count, FormatProperty.VERTICAL_ALIGNMENT);
        if (format != null)
        {
            result.verticalAlignment = format.getVerticalAlignment();
            found = true;
        }
        return found;
    }

    public final StringValue getFontName(int x, int y)
    {
        StringValue name = this.resolveFormat(x, y).getFontName();
        // Returns the name retained, or null; the caller releases a non-null result.
        return (StringValue) (name == null ? null : name.retain());
    }

    public final boolean getRangeFontName(int x1, int y1, int x2, int y2, TextBuffer result)
    {
        // The name is copied into the caller's buffer only when the block agrees.
        CellFormat6 format = this.commonFormatInRange(x1, y1, x2, y2, FormatProperty.FONT_NAME);
        boolean found;
        if (format != null)
        {
            result.setText(format.getFontName());
            found = true;
        }
        else
            found = false;
        return found;
    }

    public final boolean getRowsFontName(int start, int count, TextBuffer result)
    {
        boolean found = false;
        CellFormat6 format = this.commonFormatOfRows(start, count, FormatProperty.FONT_NAME);
        if (format != null)
        {
            result.setText(format.getFontName());
            found = true;
        }
        return found;
    }

    public final boolean getColumnsFontName(int start, int count, TextBuffer result)
    {
        boolean found = false;
        CellFormat6 format = this.commonFormatOfColumns(start, count, FormatProperty.FONT_NAME);
        if (format != null)
        {
            result.setText(format.getFontName());
            found = true;
        }
        return found;
    }

    public final double getFontSize(int x, int y)
    {
        return this.resolveFormat(x, y).getFontSize();
    }

    public final boolean getRangeFontSize(int x1, int y1, int x2, int y2, DoubleHolder result)
    {
        CellFormat6 format = this.commonFormatInRange(x1, y1, x2, y2, FormatProperty.FONT_SIZE);
        boolean found;
        if (format != null)
        {
            result.value = format.getFontSize();
            found = true;
        }
        else
            found = false;
        return found;
    }

    public final boolean getRowsFontSize(int start, int count, DoubleHolder result)
    {
        boolean found = false;
        CellFormat6 format = this.commonFormatOfRows(start, count, FormatProperty.FONT_SIZE);
        if (format != null)
        {
            result.value = format.getFontSize();
            found = true;
        }
        return found;
    }

    public final boolean getColumnsFontSize(int start, int count, DoubleHolder result)
    {
        boolean found = false;
        CellFormat6 format = this.commonFormatOfColumns(start, count, FormatProperty.FONT_SIZE);
        if (format != null)
        {
            result.value = format.getFontSize();
            found = true;
        }
        return found;
    }

    public final boolean isBold(int x, int y)
    {
        return this.resolveFormat(x, y).isBold();
    }

    public final boolean getRangeBold(int x1, int y1, int x2, int y2, FlagHolder result)
    {
        CellFormat6 format = this.commonFormatInRange(x1, y1, x2, y2, FormatProperty.BOLD);
        boolean found;
        if (format != null)
        {
            result.enabled = format.isBold();
            found = true;
        }
        else
            found = false;
        return found;
    }

    public final boolean getRowsBold(int start, int count, FlagHolder result)
    {
        boolean found = false;
        CellFormat6 format = this.commonFormatOfRows(start, count, FormatProperty.BOLD);
        if (format != null)
        {
            result.enabled = format.isBold();
            found = true;
        }
        return found;
    }

    public final boolean getColumnsBold(int start, int count, FlagHolder result)
    {
        boolean found = false;
        CellFormat6 format = this.commonFormatOfColumns(start, count, FormatProperty.BOLD);
        if (format != null)
        {
            result.enabled = format.isBold();
            found = true;
        }
        return found;
    }

    public final boolean isItalic(int x, int y)
    {
        return this.resolveFormat(x, y).isItalic();
    }

    public final boolean getRangeItalic(int x1, int y1, int x2, int y2, FlagHolder result)
    {
        CellFormat6 format = this.commonFormatInRange(x1, y1, x2, y2, FormatProperty.ITALIC);
        boolean found;
        if (format != null)
        {
            result.enabled = format.isItalic();
            found = true;
        }
        else
            found = false;
        return found;
    }

    public final boolean getRowsItalic(int start, int count, FlagHolder result)
    {
        boolean found = false;
        CellFormat6 format = this.commonFormatOfRows(start, count, FormatProperty.ITALIC);
        if (format != null)
        {
            result.enabled = format.isItalic();
            found = true;
        }
        return found;
    }

    public final boolean getColumnsItalic(int start, int count, FlagHolder result)
    {
        boolean found = false;
        CellFormat6 format = this.commonFormatOfColumns(start, count, FormatProperty.ITALIC);
        if (format != null)
        {
            result.enabled = format.isItalic();
            found = true;
        }
        return found;
    }

    public final boolean isUnderlined(int x, int y)
    {
        return this.resolveFormat(x, y).getUnderlineKind() != UnderlineType2._ut_none;
    }

    public final boolean getRangeUnderline(int x1, int y1, int x2, int y2, FlagHolder result)
    {
        boolean found = true;
        // result becomes true for any underline kind other than none.
        CellFormat6 format = this.commonFormatInRange(x1, y1, x2, y2, FormatProperty.UNDERLINE);
        if (format != null)
            result.enabled = format.getUnderlineKind() != UnderlineType2._ut_none;
        else
            found = false;
        return found;
    }

    public final boolean getRowsUnderline(int start, int count, FlagHolder result)
    {
        boolean found = true;
        boolean none = false;
        CellFormat6 format = this.commonFormatOfRows(start, count, FormatProperty.UNDERLINE);
        if (format != null)
            result.enabled = format.getUnderlineKind() != UnderlineType2._ut_none ? true : none;
        else
            found = false;
        return found;
    }

    public final boolean getColumnsUnderline(int start, int count, FlagHolder result)
    {
        boolean found = true;
        boolean none = false;
        CellFormat6 format = this.commonFormatOfColumns(start, count, FormatProperty.UNDERLINE);
        if (format != null)
            result.enabled = format.getUnderlineKind() != UnderlineType2._ut_none ? true : none;
        else
            found = false;
        return found;
    }

    public final int getIndent(int x, int y)
    {
        return this.resolveFormat(x, y).getIndent();
    }

    public final boolean getRangeIndent(int x1, int y1, int x2, int y2, IntHolder2 result)
    {
        CellFormat6 format = this.commonFormatInRange(x1, y1, x2, y2, FormatProperty.INDENT);
        boolean found;
        if (format != null)
        {
            result.value = format.getIndent();
            found = true;
        }
        else
            found = false;
        return found;
    }

    public final boolean getRowsIndent(int start, int count, IntHolder2 result)
    {
        boolean found = false;
        CellFormat6 format = this.commonFormatOfRows(start, count, FormatProperty.INDENT);
        if (format != null)
        {
            result.value = format.getIndent();
            found = true;
        }
        return found;
    }

    public final boolean getColumnsIndent(int start, int count, IntHolder2 result)
    {
        boolean found = false;
        CellFormat6 format = this.commonFormatOfColumns(start, count, FormatProperty.INDENT);
        if (format != null)
        {
            result.value = format.getIndent();
            found = true;
        }
        return found;
    }

    public final boolean isWrapped(int x, int y)
    {
        return this.resolveFormat(x, y).isWrapped();
    }

    public final boolean getRangeWrap(int x1, int y1, int x2, int y2, FlagHolder result)
    {
        CellFormat6 format = this.commonFormatInRange(x1, y1, x2, y2, FormatProperty.WRAP);
        boolean found;
        if (format != null)
        {
            result.enabled = format.isWrapped();
            found = true;
        }
        else
            found = false;
        return found;
    }

    public final boolean getRowsWrap(int start, int count, FlagHolder result)
    {
        boolean found = false;
        CellFormat6 format = this.commonFormatOfRows(start, count, FormatProperty.WRAP);
        if (format != null)
        {
            result.enabled = format.isWrapped();
            found = true;
        }
        return found;
    }

    public final boolean getColumnsWrap(int start, int count, FlagHolder result)
    {
        boolean found = false;
        CellFormat6 format = this.commonFormatOfColumns(start, count, FormatProperty.WRAP);
        if (format != null)
        {
            result.enabled = format.isWrapped();
            found = true;
        }
        return found;
    }

    public final boolean getRangeOrientation(CellRange range, IntHolder2 result)
    {
        boolean found = false;
        // Takes a CellRange and resolves it through commonFormatForRange, which also handles
        // whole-axis and single-position ranges.
        CellFormat6 format = this.commonFormatForRange(range, FormatProperty.ORIENTATION);
        if (format != null)
        {
            result.value = format.getOrientation();
            found = true;
        }
        return found;
    }

    public final FontVerticalType getTextEffect(int x, int y)
    {
        return this.resolveFormat(x, y).getTextEffect();
    }

    public final boolean getRangeTextEffect(int x1, int y1, int x2, int y2, TextEffectHolder result)
    {
        CellFormat6 format = this.commonFormatInRange(x1, y1, x2, y2, FormatProperty.TEXT_EFFECT);
        boolean found;
        if (format != null)
        {
            result.value = format.getTextEffect();
            found = true;
        }
        else
            found = false;
        return found;
    }

    public final boolean getRowsTextEffect(int start, int count, TextEffectHolder result)
    {
        boolean found = false;
        CellFormat6 format = this.commonFormatOfRows(start, count, FormatProperty.TEXT_EFFECT);
        if (format != null)
        {
            result.value = format.getTextEffect();
            found = true;
        }
        return found;
    }

    public final boolean getColumnsTextEffect(int start, int count, TextEffectHolder result)
    {
        boolean found = false;
        CellFormat6 format = this.commonFormatOfColumns(start, count, FormatProperty.TEXT_EFFECT);
        if (format != null)
        {
            result.value = format.getTextEffect();
            found = true;
        }
        return found;
    }

    public final boolean isFormulaHidden(int x, int y)
    {
        return this.resolveFormat(x, y).isFormulaHidden();
    }

    public final boolean getRangeFormulaHidden(int x1, int y1, int x2, int y2, FlagHolder result)
    {
        CellFormat6 format = this.commonFormatInRange(x1, y1, x2, y2, FormatProperty.FORMULA_HIDDEN);
        boolean found;
        if (format != null)
        {
            // result may be null when only the agreement matters.
            if (result != null)
                result.enabled = format.isFormulaHidden();
            found = true;
        }
        else
            found = false;
        return found;
    }

    public final boolean getRowsFormulaHidden(int start, int count, FlagHolder result)
    {
        boolean found = false;
        CellFormat6 format = this.commonFormatOfRows(start, count, FormatProperty.FORMULA_HIDDEN);
        if (format != null)
        {
            if (result != null)
                result.enabled = format.isFormulaHidden();
            found = true;
        }
        return found;
    }

    public final boolean getColumnsFormulaHidden(int start, int count, FlagHolder result)
    {
        boolean found = false;
        CellFormat6 format = this.commonFormatOfColumns(start, count, FormatProperty.FORMULA_HIDDEN);
        if (format != null)
        {
            if (result != null)
                result.enabled = format.isFormulaHidden();
            found = true;
        }
        return found;
    }

    public final Color2 getTopEdge(int x, int y)
    {
        ComparableFormat format = this.getFormatResolver(x, y);
        Color2 border;
        if (y == 0)
            border = format.getTopColor();
        else
        {
            boolean explicit = format.isExplicit();
            ComparableFormat above = this.getFormatResolver(x, y - 1);
            boolean aboveExplicit = above.isExplicit();
            border = explicit && !aboveExplicit ? format.getTopColor()
                    : !explicit && aboveExplicit ? above.getBottomColor()
                    : Color2.pickHigher(format.getTopColor(), above.getBottomColor());
        }
        return border;
    }

    /**
     * Same choice against the next line's top edge.
     */
    public final Color2 getBottomEdge(int x, int y)
    {
        ComparableFormat format = this.getFormatResolver(x, y);
        boolean explicit = format.isExplicit();
        ComparableFormat below = this.getFormatResolver(x, y + 1);
        boolean belowExplicit = below.isExplicit();
        return explicit && !belowExplicit ? format.getBottomColor()
                : !explicit && belowExplicit ? below.getTopColor()
                : Color2.pickHigher(format.getBottomColor(), below.getTopColor());
    }

    /**
     * Same choice along slots; slot 0 uses its own left edge.
     */
    public final Color2 getLeftEdge(int x, int y)
    {
        ComparableFormat format = this.getFormatResolver(x, y);
        Color2 border;
        if (x == 0)
            border = format.getLeftColor();
        else
        {
            boolean explicit = format.isExplicit();
            ComparableFormat before = this.getFormatResolver(x - 1, y);
            boolean beforeExplicit = before.isExplicit();
            border = explicit && !beforeExplicit ? format.getLeftColor()
                    : !explicit && beforeExplicit ? before.getRightColor()
                    : Color2.pickHigher(format.getLeftColor(), before.getRightColor());
        }
        return border;
    }

    public final Color2 getRightEdge(int x, int y)
    {
        ComparableFormat format = this.getFormatResolver(x, y);
        boolean explicit = format.isExplicit();
        ComparableFormat after = this.getFormatResolver(x + 1, y);
        boolean afterExplicit = after.isExplicit();
        return explicit && !afterExplicit ? format.getRightColor()
                : !explicit && afterExplicit ? after.getLeftColor()
                : Color2.pickHigher(format.getRightColor(), after.getLeftColor());
    }

    private boolean isLockedAt(int x, int y)
    {
        return this.resolveFormat(x, y).isLocked();
    }

    private boolean getRangeLocked(int x1, int y1, int x2, int y2, FlagHolder result)
    {
        CellFormat6 format = this.commonFormatInRange(x1, y1, x2, y2, FormatProperty.LOCKED);
        boolean found;
        if (format != null)
        {
            result.enabled = format.isLocked();
            found = true;
        }
        else
            found = false;
        return found;
    }

    /** Locked unless every cell agrees on being unlocked. */
    private boolean isRangeLocked(int x1, int y1, int x2, int y2)
    {
        // Example: a block that agrees on unlocked gives false; one that agrees on locked, or
        // mixes both, gives true.
        FlagHolder holder = new FlagHolder(false);
        return !this.getRangeLocked(x1, y1, x2, y2, holder) || holder.enabled;
    }

    private boolean getRowsLocked(int start, int count, FlagHolder result)
    {
        boolean found = false;
        CellFormat6 format = this.commonFormatOfRows(start, count, FormatProperty.LOCKED);
        if (format != null)
        {
            result.enabled = format.isLocked();
            found = true;
        }
        return found;
    }

    /**
     * Rows variant of the same rule: only agreement on unlocked counts as not locked.
     */
    private boolean areRowsLocked(int start, int count)
    {
        FlagHolder holder = new FlagHolder(false);
        return !this.getRowsLocked(start, count, holder) || holder.enabled;
    }

    private boolean getColumnsLocked(int start, int count, FlagHolder result)
    {
        boolean found = false;
        CellFormat6 format = this.commonFormatOfColumns(start, count, FormatProperty.LOCKED);
        if (format != null)
        {
            result.enabled = format.isLocked();
            found = true;
        }
        return found;
    }

    private boolean areColumnsLocked(int start, int count)
    {
        FlagHolder holder = new FlagHolder(false);
        return !this.getColumnsLocked(start, count, holder) || holder.enabled;
    }

    // -----------------------------------------------------------------------
    //  Merged ranges
    // -----------------------------------------------------------------------

    public final void mergeCells(int row, int col, int rowSpan, int colSpan)
    {
        // Spans count extra cells beyond the first, so rowSpan 1 and colSpan 0 merge two
        // positions; both at 0 or below only toggles suspension.
        boolean recalcSuspended = this.isRecalcSuspended(true);
        if (hasMergeSpan(rowSpan, colSpan))
            this.doMergeCells(row, col, rowSpan, colSpan);
        this.isRecalcSuspended(recalcSuspended);
    }

    private static boolean hasMergeSpan(int rowSpan, int colSpan)
    {
        return rowSpan > 0 || colSpan > 0;
    }

    /**
     * Order matters: record and clear content, tell the listener, then rework formats and borders,
     * which reads the block's outer edges before overwriting them.
     */
    private void doMergeCells(int row, int col, int rowSpan, int colSpan)
    {
        this.mergeContent(row, col, rowSpan, colSpan);
        this.fireSpanChanged(row, col, rowSpan, colSpan);
        this.applyMergeBorders(row, col, rowSpan, colSpan);
        this.notifyChanged();
        this.recalcIfEnabled();
    }

    /**
     * Records a merge without clearing content, notifying or touching formats.
     */
    public final void registerMerge(int row, int col, int rowSpan, int colSpan)
    {
        this.storeMerge(row, col, rowSpan, colSpan);
    }

    /** Records the merge and clears the content of every covered cell but the first. */
    private void mergeContent(int row, int col, int rowSpan, int colSpan)
    {
        // Example: row 2, col 3, rowSpan 1, colSpan 2 clears (3, 3), then (2, 4), (3, 4), (2, 5)
        // and (3, 5); (2, 3) keeps its content.
        this.storeMerge(row, col, rowSpan, colSpan);
        if (rowSpan > 0)
        {
            for (int x = row + 1; x <= row + rowSpan; x++)
            {
                CellData2 cell = this.peekCell(x, col);
                if (cell != null)
                    cell.clearContent();
            }
        }
        if (colSpan > 0)
        {
            for (int y = col + 1; y <= col + colSpan; y++)
            {
                for (int x = row; x <= row + rowSpan; x++)
                {
                    CellData2 cell = this.peekCell(x, y);
                    if (cell != null)
                        cell.clearContent();
                }
            }
        }
    }

    private void fireSpanChanged(int row, int col, int rowSpan, int colSpan)
    {
        if (this.sheetListener != null)
            this.sheetListener.onSpanChanged(row, col, rowSpan, colSpan);
    }

    public final void unmergeCell(int row, int col)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        this.doUnmerge(row, col);
        this.isRecalcSuspended(recalcSuspended);
    }

    private void doUnmerge(int row, int col)
    {
        this.removeMergeAndTrim(row, col);
        this.fireSpanCleared(row, col);
        this.notifyChanged();
        this.recalcIfEnabled();
    }

    private void removeMergeAndTrim(int row, int col)
    {
        this.removeMerge(row, col);
        this.trimEmptyRows();
    }

    private void fireSpanCleared(int row, int col)
    {
        if (this.sheetListener != null)
            this.sheetListener.onSpanCleared(row, col);
    }

    /**
     * A merge at an anchor already listed replaces its spans, so this method keeps at most one
     * record per anchor.
     */
    private void storeMerge(int row, int col, int rowSpan, int colSpan)
    {
        this.mergedRanges = this.mergedRanges == null ? new ValueList() : this.mergedRanges;
        int count = CurrencyData.listSize(this.mergedRanges);
        int index = 0;
        boolean updated;
        while (true)
        {
            if (index >= count)
            {
                updated = false;
                break;
            }
            MergedRange merge = (MergedRange) CurrencyData.listGet(this.mergedRanges, index);
            if (merge.row == row && merge.col == col)
            {
                merge.rowSpan = rowSpan;
                merge.colSpan = colSpan;
                updated = true;
                break;
            }
            index++;
        }
        if (!updated)
        {
            MergedRange merge = new MergedRange(row, col, rowSpan, colSpan);
            CurrencyData.listAdd(this.mergedRanges, merge, false);
        }
    }

    /**
     * Only the first record anchored at the position is deleted.
     */
    private void removeMerge(int row, int col)
    {
        if (this.mergedRanges != null)
        {
            int count = CurrencyData.listSize(this.mergedRanges);
            for (int index = 0; index < count; index++)
            {
                MergedRange merge = (MergedRange) CurrencyData.listGet(this.mergedRanges, index);
                if (merge.row == row && merge.col == col)
                {
                    CurrencyData.listDeleteAt(this.mergedRanges, index, true);
                    return;
                }
            }
        }
    }

    /**
     * Moves or widens records along row for count new positions at start. A merge ending before
     * start is untouched; one starting at or after the last new position moves by count; one
     * overlapping grows. Example, merge at 4 with span 2 (4 to 6): start 2, count 2 moves it to 6;
     * start 5, count 3 adds min(7, 6) + 1 - 5 = 2, giving span 4.
     */
    private void shiftMergeRowsDown(int start, int count)
    {
        int last = start + count - 1;
        int size = CurrencyData.listSize(this.mergedRanges);
        for (int index = 0; index < size; index++)
        {
            MergedRange merge = (MergedRange) CurrencyData.listGet(this.mergedRanges, index);
            int first = merge.row;
            int end = merge.rowSpan + first;
            if (start <= end)
            {
                if (last <= first)
                    merge.row += count;
                else
                {
                    int low = MathUtil.maxInt(start, first);
                    merge.rowSpan = MathUtil.minInt(last, end) + 1 - low + merge.rowSpan;
                }
            }
        }
    }

    /**
     * Removes count positions at start from records along row. Example, merge at 4 with span 2 (4
     * to 6): start 1, count 2 moves it to 2; start 3, count 2 overlaps only 4, so the anchor moves
     * to 3 and the span drops to 1; start 4, count 3 covers it whole and the record is deleted.
     */
    private void shiftMergeRowsUp(int start, int count)
    {
        int last = start + count - 1;
        int size = CurrencyData.listSize(this.mergedRanges);
        for (int index = 0; index < size; index++)
        {
            MergedRange merge = (MergedRange) CurrencyData.listGet(this.mergedRanges, index);
            int first = merge.row;
            int end = merge.rowSpan + first;
            if (start <= end)
            {
                if (last < first)
                    merge.row -= count;
                else
                {
                    int low = MathUtil.maxInt(start, first);
                    int high = MathUtil.minInt(last, end);
                    if (low == first && high == end)
                    {
                        CurrencyData.listDeleteAt(this.mergedRanges, index, true);
                        // After a delete the size shrinks and the index steps back, so the record
                        // that slid into this index is still checked.
                        size--;
                        index--;
                    }
                    else
                    {
                        if (start < first)
                            merge.row -= first - start;
                        merge.rowSpan -= high + 1 - low;
                    }
                }
            }
        }
    }

    /**
     * Same rules as shiftMergeRowsDown, applied to col and colSpan.
     */
    private void shiftMergeColsDown(int start, int count)
    {
        int last = start + count - 1;
        int size = CurrencyData.listSize(this.mergedRanges);
        for (int index = 0; index < size; index++)
        {
            MergedRange merge = (MergedRange) CurrencyData.listGet(this.mergedRanges, index);
            int first = merge.col;
            int end = merge.colSpan + first;
            if (start <= end)
            {
                if (last <= first)
                    merge.col += count;
                else
                {
                    int low = MathUtil.maxInt(start, first);
                    merge.colSpan = MathUtil.minInt(last, end) + 1 - low + merge.colSpan;
                }
            }
        }
    }

    /**
     * Same rules as shiftMergeRowsUp, applied to col and colSpan.
     */
    private void shiftMergeColsUp(int start, int count)
    {
        int last = start + count - 1;
        int size = CurrencyData.listSize(this.mergedRanges);
        for (int index = 0; index < size; index++)
        {
            MergedRange merge = (MergedRange) CurrencyData.listGet(this.mergedRanges, index);
            int first = merge.col;
            int end = merge.colSpan + first;
            if (start <= end)
            {
                if (last < first)
                    merge.col -= count;
                else
                {
                    int low = MathUtil.maxInt(start, first);
                    int high = MathUtil.minInt(last, end);
                    if (low == first && high == end)
                    {
                        CurrencyData.listDeleteAt(this.mergedRanges, index, true);
                        size--;
                        index--;
                    }
                    else
                    {
                        if (start < first)
                            merge.col -= first - start;
                        merge.colSpan -= high + 1 - low;
                    }
                }
            }
        }
    }

    /** Replaces merges in the target of a copy with the merges found in its source. */
    private void copyMerges(ShapeBounds2 change)
    {
        // The target block is the source block moved by the two offsets; merges anchored there go
        // first, each reported as cleared.
        int firstStart = change.getFirstStart();
        int firstEnd = change.getFirstEnd();
        int secondStart = change.getSecondStart();
        int secondEnd = change.getSecondEnd();
        int firstOffset = change.getFirstOffset();
        int secondOffset = change.getSecondOffset();
        this.removeMergesIn(secondStart + secondOffset, firstStart + firstOffset, secondEnd + secondOffset, firstEnd + firstOffset);
        // size is read before copies are added, so copies appended in the loop are not examined
        // again.
        int size = CurrencyData.listSize(this.mergedRanges);
        for (int index = 0; index < size; index++)
        {
            MergedRange merge = (MergedRange) CurrencyData.listGet(this.mergedRanges, index);
            int col = merge.col;
            int row = merge.row;
            // A merge anchored in the source block is copied with the same spans to its anchor
            // plus the offsets and reported to the listener.
            if (firstStart <= col && col <= firstEnd && secondStart <= row && row <= secondEnd)
            {
                MergedRange copy = new MergedRange(row + secondOffset, col + firstOffset, merge.rowSpan, merge.colSpan);
                CurrencyData.listAdd(this.mergedRanges, copy, false);
                this.fireSpanChanged(row + secondOffset, col + firstOffset, merge.rowSpan, merge.colSpan);
            }
        }
    }

    /**
     * Deletes and reports every merge whose anchor lies in the block, bounds inclusive; a merge
     * reaching into the block from an anchor outside it stays.
     */
    private void removeMergesIn(int rowStart, int colStart, int rowEnd, int colEnd)
    {
        int size = CurrencyData.listSize(this.mergedRanges);
        for (int index = 0; index < size; index++)
        {
            MergedRange merge = (MergedRange) CurrencyData.listGet(this.mergedRanges, index);
            int col = merge.col;
            int row = merge.row;
            if (colStart <= col && col <= colEnd && rowStart <= row && row <= rowEnd)
            {
                CurrencyData.listDeleteAt(this.mergedRanges, index, true);
                size--;
                index--;
                this.fireSpanCleared(row, col);
            }
        }
    }

    /** Gives the whole merged block the first cell's format and the outer borders the block had. */
    private void applyMergeBorders(int row, int col, int rowSpan, int colSpan)
    {
        // Outer edges are read first, because the format copy below overwrites every cell in the
        // block. A side whose edges differ along the block ends up with no border.
        int endRow = row + rowSpan;
        int endCol = col + colSpan;
        ValueHolder holder = new ValueHolder();
        Color2 top;
        if (this.commonTopBorder(row, col, endRow, col, holder))
            top = (Color2) holder.take();
        else
            top = null;
        Color2 bottom;
        if (this.commonBottomBorder(row, endCol, endRow, endCol, holder))
            bottom = (Color2) holder.take();
        else
            bottom = null;
        Color2 left;
        if (this.commonLeftBorder(row, col, row, endCol, holder))
            left = (Color2) holder.take();
        else
            left = null;
        Color2 right;
        if (this.commonRightBorder(endRow, col, endRow, endCol, holder))
            right = (Color2) holder.take();
        else
            right = null;
        holder.release2();
        holder.release();
        // The anchor's format, with its border set cleared, becomes the format of every cell in
        // the block; cells are created where missing.
        FlagHolder created = new FlagHolder(false);
        CellData2 firstCell = this.getCellForWrite(row, col, created);
        CellFormat6 format = this.getCellFormatAt(row, col);
        ShapeBundle bundle = new ShapeBundle(format);
        bundle.setBorder((BorderSet3) null);
        firstCell.applyFormat(bundle, true);
        bundle.release();
        for (int y = col; y <= endCol; y++)
        {
            for (int x = row; x <= endRow; x++)
            {
                if (y != col || x != row)
                {
                    CellData2 cell = this.getCellForWrite(x, y, created);
                    cell.copyFormatFrom(firstCell, true);
                    if (cell != null)
                        cell.release();
                }
            }
        }
        if (firstCell != null)
            firstCell.release();
        // A common edge with a color type other than 0 is put back with that style and its color;
        // otherwise the side gets style 0.
        if (top != null && top.getColorType() != 0)
        {
            this.setTopBorder(row, col, endRow, col, top.getColorType());
            this.setTopBorderColor(row, col, endRow, col, top.getArgb());
        }
        else
            this.setTopBorder(row, col, endRow, col, 0);
        if (bottom != null && bottom.getColorType() != 0)
        {
            this.setBottomBorder(row, endCol, endRow, endCol, bottom.getColorType());
            this.setBottomBorderColor(row, endCol, endRow, endCol, bottom.getArgb());
        }
        else
            this.setBottomBorder(row, endCol, endRow, endCol, 0);
        if (left != null && left.getColorType() != 0)
        {
            this.setLeftBorder(row, col, row, endCol, left.getColorType());
            this.setLeftBorderColor(row, col, row, endCol, left.getArgb());
        }
        else
            this.setLeftBorder(row, col, row, endCol, 0);
        if (right != null && right.getColorType() != 0)
        {
            this.setRightBorder(endRow, col, endRow, endCol, right.getColorType());
            this.setRightBorderColor(endRow, col, endRow, endCol, right.getArgb());
        }
        else
            this.setRightBorder(endRow, col, endRow, endCol, 0);
        if (top != null)
            top.release();
        if (bottom != null)
            bottom.release();
        if (left != null)
            left.release();
        if (right != null)
            right.release();
    }

    /**
     * Reports whether the position lies inside another cell's merge and, if so,
     * that cell; otherwise the merge extent anchored at the position.
     */
    public final void getMergeInfo(int row, int col, boolean lookup, FlagHolder covered, IntHolder2 rowSpan, IntHolder2 colSpan, IntHolder2 anchorRow, IntHolder2 anchorCol)
    {
        // Outputs start cleared. With lookup, a cell's cached column and row say whether it is
        // covered: -1 means not yet looked up, -2 means looked up and not covered.
        if (covered != null)
            covered.enabled = false;
        if (anchorRow != null)
            anchorRow.value = 0;
        if (anchorCol != null)
            anchorCol.value = 0;
        if (lookup)
        {
            CellData2 cell = this.peekCell(row, col);
            int foundCol;
            if (cell == null)
                foundCol = -1;
            else
                foundCol = cell.column;
            int foundRow;
            if (cell == null)
                foundRow = -1;
            else
                foundRow = cell.row;
            if (foundCol == -1 || foundRow == -1)
            {
                // Searches for a merge that covers the position without being anchored there.
                // Example: a merge at (2, 3) with spans 1 and 1 covers (3, 4), so anchor 2, 3 is
                // reported.
                int size = CurrencyData.listSize(this.mergedRanges);
                for (int index = 0; index < size; index++)
                {
                    MergedRange merge = (MergedRange) CurrencyData.listGet(this.mergedRanges, index);
                    if (merge.row <= row && merge.row + merge.rowSpan >= row && merge.col <= col && merge.col + merge.colSpan >= col
                            && (merge.row != row || merge.col != col))
                    {
                        foundCol = merge.col;
                        foundRow = merge.row;
                        break;
                    }
                }
                if (foundCol == -1 || foundRow == -1)
                {
                    foundCol = -2;
                    foundRow = -2;
                }
            }
            if (foundCol != -2 && foundRow != -2)
            {
                if (covered != null)
                    covered.enabled = true;
                if (anchorRow != null)
                    anchorRow.value = foundRow;
                if (anchorCol != null)
                    anchorCol.value = foundCol;
            }
            // Results, including -2, are cached on the cell so later lookups skip the search.
            if (cell != null)
            {
                cell.column = foundCol;
                cell.row = foundRow;
            }
        }
        // Spans are reported only for a position that is not covered, from the merge anchored
        // there, if any.
        if (covered == null || !covered.enabled)
            this.getMergeExtent(row, col, rowSpan, colSpan);
    }

    public final void getMergeExtent(int retAddr, int w, IntHolder2 int1Eq, IntHolder2 int2Eq)
    {
        // The last record anchored here wins; no record gives spans 0 and 0, which notifyCell
        // reads as no merge.
        int listSize = CurrencyData.listSize(this.mergedRanges);
        int colSpan = 0;
        int rowSpan = 0;
        for (int index = 0; index < listSize; ++index)
        {
            MergedRange xysr = (MergedRange) CurrencyData.listGet(this.mergedRanges, index);
            if (xysr.row == retAddr && xysr.col == w)
            {
                rowSpan = xysr.rowSpan;
                colSpan = xysr.colSpan;
            }
        }
        if (int1Eq != null)
            int1Eq.value = rowSpan;
        if (int2Eq != null)
            int2Eq.value = colSpan;
    }

    // -----------------------------------------------------------------------
    //  Format resolution
    // -----------------------------------------------------------------------

    private boolean hasSameProperty(int x, int y, int property, ComparableFormat other)
    {
        // property picks which part of the two formats sameProperty compares.
        return this.resolveFormat(x, y).sameProperty(property, other);
    }

    private CellFormat6 resolveFormat(int retAddr, int w4)
    {
        // Chain: the cell's own format, then getDisplayProperty. An exception is swallowed and can
        // leave the result null.
        CellFormat6 format = null;
        try
        {
            CellData2 cell = this.peekCell(retAddr, w4);
            if (cell != null)
                format = cell.getFormat();
            if (format == null)
                format = this.getDisplayProperty(retAddr, w4);
        }
        catch (Exception __ex)
        {
        }
        return format;
    }

    /** The format of the block when all its cells agree on the property, else null. */
    private CellFormat6 commonFormatInRange(int x1, int y1, int x2, int y2, int property)
    {
        // Returns the first position's format when every position matches it on property, else
        // null; lower bounds are clamped to 0. Example: fonts A, A, B along a line give null at
        // the third position.
        boolean differs = false;
        int minX = MathUtil.maxInt(MathUtil.minInt(x1, x2), 0);
        int maxX = MathUtil.maxInt(x1, x2);
        int minY = MathUtil.maxInt(MathUtil.minInt(y1, y2), 0);
        int maxY = MathUtil.maxInt(y1, y2);
        CellFormat6 format = null;
        for (; !differs && minY <= maxY; minY++)
        {
            for (int x = minX; x <= maxX; x++)
            {
                if (format == null)
                    format = this.resolveFormat(x, minY);
                else if (!this.hasSameProperty(x, minY, property, format))
                {
                    differs = true;
                    // The break leaves only the inner loop; the outer loop then stops on differs.
                    break;
                }
            }
        }
        return differs ? null : format;
    }

    /**
     * For lines start to start + count - 1: with slots present it compares those lines across the
     * widest line; with none it compares the lines' own formats, using the workbook's active entry
     * for lines without one. count 0 or less gives null.
     */
    private CellFormat6 commonFormatOfRows(int start, int count, int property)
    {
        CellFormat6 format;
        if (count > 0)
        {
            int width = this.maxColumnCount;
            if (width > 0)
                format = this.commonFormatInRange(0, start, width - 1, start + count - 1, property);
            else
            {
                CellFormat6 fallback = this.workbook.getActiveEntry();
                int index = start;
                format = null;
                while (index < start + count)
                {
                    CellFormat6 current = this.getColumnFormat(index);
                    if (current == null)
                        current = fallback;
                    if (format != null)
                    {
                        if (!format.sameProperty(property, current))
                            return null;
                        // The first format stays the one returned; later ones are only compared
                        // against it.
                        current = format;
                    }
                    index++;
                    format = current;
                }
            }
        }
        else
            format = null;
        return format;
    }

    /**
     * For slots start to start + count - 1: with lines present it compares every used line; with
     * none it compares the status entries' formats, falling back to the active entry.
     */
    private CellFormat6 commonFormatOfColumns(int start, int count, int property)
    {
        CellFormat6 format;
        if (count > 0)
        {
            int height = this.getUsedRowCount();
            if (height > 0)
                format = this.commonFormatInRange(start, 0, start + count - 1, height - 1, property);
            else
            {
                CellFormat6 fallback = this.workbook.getActiveEntry();
                int index = start;
                format = null;
                while (index < start + count)
                {
                    CellFormat6 current = this.getRowFormat(index);
                    if (current == null)
                        current = fallback;
                    if (format != null)
                    {
                        if (!format.sameProperty(property, current))
                            return null;
                        current = format;
                    }
                    index++;
                    format = current;
                }
            }
        }
        else
            format = null;
        return format;
    }

    private CellFormat6 commonFormatForRange(CellRange range, int property)
    {
        // Picks by CellRange flags: both set means slots 0 through getUsedColumnCount(); fixedSize
        // means slots from startRow for rowCount; wholeAxis means lines from startCol for
        // colCount; two non-positive counts mean the single start position; otherwise the block.
        return range.fixedSize && range.wholeAxis ? this.commonFormatOfColumns(0, this.getUsedColumnCount() + 1, property)
                : range.fixedSize ? this.commonFormatOfColumns(range.startRow, range.rowCount, property)
                : range.wholeAxis ? this.commonFormatOfRows(range.startCol, range.colCount, property)
                : range.rowCount <= 0 && range.colCount <= 0 ? this.resolveFormat(range.startRow, range.startCol)
                : this.commonFormatInRange(range.startRow, range.startCol, range.endRow(), range.endCol(), property);
    }

    // -----------------------------------------------------------------------
    //  Sizes and visibility
    // -----------------------------------------------------------------------

    public final double getColumnWidth(int index)
    {
        // Width of status entry index; a missing entry or a width of 0.0 falls back to
        // defaultColumnWidth.
        CellStatus status;
        double width;
        if (index < CurrencyData.listSize(this.rowInfos) && (status = (CellStatus) CurrencyData.listGet(this.rowInfos, index)) != null)
            width = status.getWidth();
        else
            width = 0.0;
        return width == 0.0 ? this.defaultColumnWidth : width;
    }

    public final boolean isColumnVisible(int index)
    {
        // An entry with its size set counts as visible even if its hidden flag is on; no entry
        // means visible.
        boolean visible = true;
        if (index < CurrencyData.listSize(this.rowInfos))
        {
            CellStatus status = (CellStatus) CurrencyData.listGet(this.rowInfos, index);
            if (status != null)
                visible = status.isSizeSet() ? true : !status.isHidden();
        }
        return visible;
    }

    public final void setColumnWidths(int start, int count, double width, TriBool custom)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        // A width of 0.0 hides the entries instead of resizing them, leaving any stored width as
        // it was.
        if (hasCount(count))
        {
            if (width == 0.0)
                this.setHiddenRange(start, count, true, true, false);
            else
                this.resize(start, count, true, width, false, custom);
        }
        this.isRecalcSuspended(recalcSuspended);
    }

    public final double getRowHeight(int index)
    {
        // Height of line index; a missing line or a height of 0.0 falls back to defaultRowHeight.
        CellArgument line = this.getColumn(index);
        double height;
        if (line != null)
            height = line.getNumValue();
        else
            height = 0.0;
        return height == 0.0 ? this.defaultRowHeight : height;
    }

    public final boolean isRowHidden(int index)
    {
        CellArgument line = this.getColumn(index);
        return line != null ? line.isHidden() : false;
    }

    public final void setRowHeights(int start, int count, double height, TriBool custom)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        // Same rule for lines: a height of 0.0 hides them.
        if (hasCount(count))
        {
            if (height == 0.0)
                this.setHiddenRange(start, count, false, true, false);
            else
                this.resize(start, count, false, height, false, custom);
        }
        this.isRecalcSuspended(recalcSuspended);
    }

    private static boolean hasCount(int count)
    {
        return count > 0;
    }

    public final boolean isColumnCustomWidth(int index)
    {
        if (index < CurrencyData.listSize(this.rowInfos))
        {
            CellStatus status = (CellStatus) CurrencyData.listGet(this.rowInfos, index);
            if (status != null)
                return status.isCustomSize();
        }
        return false;
    }

    public final boolean isRowCustomHeight(int index)
    {
        CellArgument line = this.getColumn(index);
        return line != null ? line.isCustomSize() : false;
    }

    public final void setDefaultColumnWidth(double width)
    {
        // Besides the default, every existing status entry gets the width, is marked size-set and
        // loses its custom flag.
        this.defaultColumnWidth = width;
        int count = CurrencyData.listSize(this.rowInfos);
        for (int index = 0; index < count; index++)
        {
            CellStatus status = (CellStatus) CurrencyData.listGet(this.rowInfos, index);
            if (status != null)
            {
                status.setWidth(width);
                status.setSizeSet(true);
                status.setCustomSize(false);
            }
        }
    }

    public final void setDefaultRowHeight(double height)
    {
        // Writes the height into every existing line and marks each one custom.
        this.defaultRowHeight = height;
        int count = CurrencyData.listSize(this.columnInfos);
        for (int index = 0; index < count; index++)
        {
            CellArgument line = this.getColumn(index);
            if (line != null)
            {
                line.setNumValue(height);
                line.setCustomSize(true);
            }
        }
    }

    /**
     * Applies sizes, reports unless quiet, and marks dirty; columns true targets status entries,
     * false targets lines.
     */
    public final void resize(int start, int count, boolean columns, double size, boolean quiet, TriBool custom)
    {
        this.applySizes(start, count, columns, size, custom);
        if (!quiet)
            this.fireResized(start, count, columns, size, custom);
        this.notifyChanged();
    }

    private void fireResized(int start, int count, boolean columns, double size, TriBool custom)
    {
        if (this.sheetListener != null)
        {
            if (columns)
                this.sheetListener.onColumnsResized(start, count, size, custom);
            else
                this.sheetListener.onRowsResized(start, count, size, custom);
        }
    }

    private void applySizes(int start, int count, boolean columns, double size, TriBool custom)
    {
        int end = start + count;
        for (; start < end; start++)
            this.applySize(start, columns, size, custom);
    }

    private void applySize(int index, boolean columns, double size, TriBool custom)
    {
        // custom _invalid_bool leaves the custom flag as it is; _true sets it, anything else
        // clears it. Only status entries are marked size-set here.
        boolean on = true;
        if (columns)
        {
            CellStatus status = this.ensureRowInfo(index);
            status.setWidth(size);
            status.setSizeSet(true);
            if (custom != TriBool._invalid_bool)
                status.setCustomSize(custom != TriBool._true ? false : on);
            if (status != null)
                status.release();
        }
        else
        {
            CellArgument line = this.ensureColumn(index);
            line.setNumValue(size);
            if (custom != TriBool._invalid_bool)
                line.setCustomSize(custom != TriBool._true ? false : on);
            if (line != null)
                line.release();
        }
    }

    public final void setHiddenRange(int start, int count, boolean columns, boolean hidden, boolean quiet)
    {
        this.applyHidden(start, count, columns, hidden);
        if (!quiet)
            this.fireHidden(start, count, columns, hidden);
        this.notifyChanged();
    }

    private void fireHidden(int start, int count, boolean columns, boolean hidden)
    {
        if (this.sheetListener != null)
        {
            if (columns)
                this.sheetListener.onColumnsHidden(start, count, hidden);
            else
                this.sheetListener.onRowsHidden(start, count, hidden);
        }
    }

    private void applyHidden(int start, int count, boolean columns, boolean hidden)
    {
        int end = start + count;
        for (; start < end; start++)
            this.setHidden(start, columns, hidden);
    }

    /**
     * Creates the entry or line when missing, so hiding an index never used before still records
     * it.
     */
    public final void setHidden(int index, boolean columns, boolean hidden)
    {
        if (columns)
        {
            CellStatus status = this.ensureRowInfo(index);
            status.setHidden(hidden);
            if (status != null)
                status.release();
        }
        else
        {
            CellArgument line = this.ensureColumn(index);
            line.setHidden(hidden);
            if (line != null)
                line.release();
        }
    }

    // -----------------------------------------------------------------------
    //  Applying format operations
    // -----------------------------------------------------------------------

    /** Applies the operation to the range and also the matching edge of the neighbouring cells. */
    private void applyTopEdge(int left, int top, int right, int bottom, FormatFactory op)
    {
        this.applyBlockOp(left, top, right, bottom, (ApplyStep) op);
        if (bottom > 0)
        {
            FormatFactory opposite = op.getNone();
            this.applyBlockOp(left, top > 0 ? top - 1 : top, right, bottom - 1, (ApplyStep) opposite);
            if (opposite != null)
                opposite.release();
        }
    }

    private void applyBottomEdge(int left, int top, int right, int bottom, FormatFactory op)
    {
        this.applyBlockOp(left, top, right, bottom, (ApplyStep) op);
        FormatFactory opposite = op.getNone();
        this.applyBlockOp(left, top + 1, right, bottom + 1, (ApplyStep) opposite);
        if (opposite != null)
            opposite.release();
    }

    /**
     * Same as applyTopEdge along slots: the second block is one slot earlier and is skipped when
     * right is 0.
     */
    private void applyLeftEdge(int left, int top, int right, int bottom, FormatFactory op)
    {
        this.applyBlockOp(left, top, right, bottom, (ApplyStep) op);
        if (right > 0)
        {
            FormatFactory opposite = op.getNone();
            this.applyBlockOp(left > 0 ? left - 1 : left, top, right - 1, bottom, (ApplyStep) opposite);
            if (opposite != null)
                opposite.release();
        }
    }

    /**
     * Same as applyBottomEdge along slots: the second block is one slot later.
     */
    private void applyRightEdge(int left, int top, int right, int bottom, FormatFactory op)
    {
        this.applyBlockOp(left, top, right, bottom, (ApplyStep) op);
        FormatFactory opposite = op.getNone();
        this.applyBlockOp(left + 1, top, right + 1, bottom, (ApplyStep) opposite);
        if (opposite != null)
            opposite.release();
    }

    private void applyTopEdgeRowOp(int start, int count, FormatFactory op)
    {
        this.applyRowOp(start, count, (ApplyStep) op);
        FormatFactory opposite = op.getNone();
        this.applyRowOp(start, count, (ApplyStep) opposite);
        if (opposite != null)
            opposite.release();
    }

    private void applyBottomEdgeRowOp(int start, int count, FormatFactory op)
    {
        this.applyRowOp(start, count, (ApplyStep) op);
        FormatFactory opposite = op.getNone();
        this.applyRowOp(start, count, (ApplyStep) opposite);
        if (opposite != null)
            opposite.release();
    }

    /**
     * The op covers start to start + count - 1; getNone() covers a span moved back by one where
     * possible. Example: start 3, count 2 gives start 2, count 2; start 1, count 3 gives start 1,
     * count 2; start 0, count 1 skips the second step.
     */
    private void applyLeftEdgeRowOp(int start, int count, FormatFactory op)
    {
        this.applyRowOp(start, count, (ApplyStep) op);
        if (start > 0 || count > 1)
        {
            FormatFactory opposite = op.getNone();
            this.applyRowOp(start > 1 ? start - 1 : start, start <= 1 ? count - 1 : count, (ApplyStep) opposite);
            if (opposite != null)
                opposite.release();
        }
    }

    /**
     * The second step covers the same count starting one index later.
     */
    private void applyRightEdgeRowOp(int start, int count, FormatFactory op)
    {
        this.applyRowOp(start, count, (ApplyStep) op);
        FormatFactory opposite = op.getNone();
        this.applyRowOp(start + 1, count, (ApplyStep) opposite);
        if (opposite != null)
            opposite.release();
    }

    /**
     * Same shifting rule as applyLeftEdgeRowOp, on lines.
     */
    private void applyTopEdgeColumnOp(int start, int count, FormatFactory op)
    {
        this.applyColumnOp(start, count, (ApplyStep) op);
        if (start > 0 || count > 1)
        {
            FormatFactory opposite = op.getNone();
            this.applyColumnOp(start > 1 ? start - 1 : start, start <= 1 ? count - 1 : count, (ApplyStep) opposite);
            if (opposite != null)
                opposite.release();
        }
    }

    /**
     * The second step covers the same count starting one line later.
     */
    private void applyBottomEdgeColumnOp(int start, int count, FormatFactory op)
    {
        this.applyColumnOp(start, count, (ApplyStep) op);
        FormatFactory opposite = op.getNone();
        this.applyColumnOp(start + 1, count, (ApplyStep) opposite);
        if (opposite != null)
            opposite.release();
    }

    private void applyLeftEdgeColumnOp(int start, int count, FormatFactory op)
    {
        this.applyColumnOp(start, count, (ApplyStep) op);
        FormatFactory opposite = op.getNone();
        this.applyColumnOp(start, count, (ApplyStep) opposite);
        if (opposite != null)
            opposite.release();
    }

    private void applyRightEdgeColumnOp(int start, int count, FormatFactory op)
    {
        this.applyColumnOp(start, count, (ApplyStep) op);
        FormatFactory opposite = op.getNone();
        this.applyColumnOp(start, count, (ApplyStep) opposite);
        if (opposite != null)
            opposite.release();
    }

    /**
     * Same flag rule as the border helpers: both flags set does nothing, fixedSize alone uses
     * applyRowOp from startRow, wholeAxis alone uses applyColumnOp from startCol, neither the
     * block through endRow() and endCol().
     */
    private void applyOperationToRange(CellRange range, ApplyStep vh)
    {
        if (!range.fixedSize || !range.wholeAxis)
        {
            if (range.fixedSize)
                this.applyRowOp(range.startRow, range.rowCount, vh);
            else if (range.wholeAxis)
                this.applyColumnOp(range.startCol, range.colCount, vh);
            else
                this.applyBlockOp(range.startRow, range.startCol, range.endRow(), range.endCol(), vh);
        }
    }

    /**
     * Creates the cell if needed, copies its resolved format into a bundle, lets the op change the
     * bundle, and applies it back. Every call marks the workbook dirty.
     */
    private void applyCellOp(int retAddr, int leftAddr, ApplyStep vh)
    {
        CellData2 cell = this.getCellForWrite(retAddr, leftAddr, new FlagHolder(false));
        CellFormat6 format = this.getCellFormatAt(retAddr, leftAddr);
        ShapeBundle borderInfo = new ShapeBundle(format);
        vh.applyWith(cell, borderInfo);
        cell.applyFormat(borderInfo, true);
        this.notifyChanged();
        borderInfo.release();
        if (cell != null)
            cell.release();
    }

    /**
     * Visits lines top to bottom and slots left to right; the slot is applyCellOp's first
     * coordinate.
     */
    private void applyBlockOp(int left, int top, int right, int bottom, ApplyStep vh)
    {
        for (; top <= bottom; top++)
            for (int x = left; x <= right; x++)
                this.applyCellOp(x, top, vh);
    }

    /**
     * For each index from retAddr to retAddr + count - 1: the status entry's format changes first,
     * then every existing cell at that slot in any line, then lines reporting hasPosition but
     * holding no cell there, which get one created. The bound is fixed in index before retAddr
     * starts moving.
     */
    private void applyRowOp(int retAddr, int count, ApplyStep vh)
    {
        int lineCount = CurrencyData.listLength(this.columnInfos);
        for (int index = retAddr + count - 1; retAddr <= index; ++retAddr)
        {
            CellStatus status = this.ensureRowInfo(retAddr);
            CellFormat6 rowFormat = this.getRowFormatOrDefault(retAddr);
            ShapeBundle borderInfo = new ShapeBundle(rowFormat);
            vh.applyWith(null, borderInfo);
            status.resolveRef(this, retAddr, borderInfo);
            borderInfo.release();
            // This pass only touches cells that already exist.
            for (int line = 0; line < lineCount; ++line)
                if (this.peekCell(retAddr, line) != null)
                    this.applyCellOp(retAddr, line, vh);
            int listSize4 = CurrencyData.listSize(this.columnInfos);
            for (int line = 0; line < listSize4; ++line)
            {
                CellArgument lineInfo = (CellArgument) CurrencyData.listGet(this.columnInfos, line);
                if (lineInfo != null && lineInfo.hasPosition() && this.peekCell(retAddr, line) == null)
                    this.applyCellOp(retAddr, line, vh);
            }
            // Tells the format cache about the change at this index through insertSheetRows.
            this.insertRowFormats(retAddr);
            if (status != null)
                status.release();
        }
    }

    /**
     * For each line in the span: the line's own format changes first, then every cell in it, then
     * slots whose status entry is flagged but hold no cell, which get one created.
     * removeRowFormats then updates the format cache for that line.
     */
    private void applyColumnOp(int leftAddr, int topAddr, ApplyStep vh)
    {
        for (int index = leftAddr + topAddr - 1; leftAddr <= index; ++leftAddr)
        {
            CellArgument cellArgument = this.ensureColumn(leftAddr);
            CellFormat6 columnFormatOrDefault = this.getColumnFormatOrDefault(leftAddr);
            ShapeBundle borderInfo = new ShapeBundle(columnFormatOrDefault);
            vh.applyWith(null, borderInfo);
            cellArgument.resolveRef(this, leftAddr, borderInfo);
            borderInfo.release();
            ValueList cells = cellArgument.handle;
            int cellCount = CurrencyData.listSize(cells);
            for (int j = 0; j < cellCount; ++j)
            {
                if ((CellData2) CurrencyData.listGet(cells, j) != null)
                    this.applyCellOp(j, leftAddr, vh);
            }
            int statusCount = CurrencyData.listSize(this.rowInfos);
            for (int j = 0; j < statusCount; ++j)
            {
                CellStatus status = (CellStatus) CurrencyData.listGet(this.rowInfos, j);
                if (status != null && status.isFlagged() && cellArgument.itemAt(j) == null)
                    this.applyCellOp(j, leftAddr, vh);
            }
            this.removeRowFormats(leftAddr);
            if (cellArgument != null)
                cellArgument.release();
        }
    }

    // -----------------------------------------------------------------------
    //  Listener notifications, selection, recalculation
    // -----------------------------------------------------------------------

    public final void fireCellChanged(int retAddr, int w, int iDflag)
    {
        if (this.sheetListener != null)
            this.sheetListener.onCellStyleChanged(retAddr, w, iDflag);
    }

    public final void fireColumnStyleChanged(int index, int style)
    {
        if (this.sheetListener != null)
            this.sheetListener.onColumnStyleChanged(index, style);
    }

    public final void fireRowStyleChanged(int index, int style)
    {
        if (this.sheetListener != null)
            this.sheetListener.onRowStyleChanged(index, style);
    }

    public final void setSelection(RangeList selection)
    {
        this.replaceSelection(selection);
        if (this.sheetListener != null)
            this.sheetListener.onSelectionChanged(this.filterState);
    }

    /**
     * A null argument empties the current list but keeps the object. Otherwise the current
     * selection is released and the given one is stored without a retain here; onReleased later
     * releases it.
     */
    public final void replaceSelection(RangeList selection)
    {
        if (selection == null)
            CurrencyData.clearList(this.filterState.list);
        else
        {
            if (this.filterState != null)
            {
                this.filterState.release();
                this.filterState = null;
            }
            this.filterState = selection;
        }
    }

    public final void getActiveCell(IntHolder2 row, IntHolder2 column)
    {
        row.value = this.selectedRow;
        column.value = this.selectedColumn;
    }

    /**
     * Moves the active cell, then reports the same coordinates to the listener.
     */
    public final void setActiveCell(int row, int column)
    {
        this.moveActiveCell(row, column);
        if (this.sheetListener != null)
            this.sheetListener.onActiveCellChanged(row, column);
    }

    /** Sets the active cell and adds it to the selection unless a selected block already holds it. */
    public final void moveActiveCell(int row, int column)
    {
        // Example: with a selected block covering rows 1 to 3 and columns 2 to 4, moving to (2, 3)
        // adds nothing; moving to (5, 3) adds a one-cell entry.
        boolean inside = false;
        this.selectedRow = row;
        this.selectedColumn = column;
        for (int index = 0; index < CurrencyData.listSize(this.filterState.list); index++)
        {
            SpanRecord block = this.filterState.getRange(index);
            if (block.startRow <= row && block.endRow >= row && block.startCol <= column && block.endCol >= column)
            {
                inside = true;
                break;
            }
        }
        if (!inside)
            this.filterState.addCell(row, column);
    }

    public final void recalculate()
    {
        // Rebuilds the cached sizes, marks every cell in the used lines for reevaluation, and
        // empties the format cache.
        this.cachedUsedRowCount = Integer.MAX_VALUE;
        int count = this.getUsedRowCount();
        this.recomputeUsedSize();
        for (int index = 0; index < count; index++)
        {
            CellArgument line = this.getColumn(index);
            int cellCount = line != null ? CurrencyData.listSize(line.handle) : 0;
            for (int index2 = 0; index2 < cellCount; index2++)
            {
                CellData2 cell = line.itemAt(index2);
                if (cell != null)
                    cell.invalidate();
            }
        }
        this.cellStore.clear();
    }

    private void recalcIfEnabled()
    {
        // With a workbook, refreshAll is asked instead of recalculating this sheet alone.
        if (this.recalcEnabled)
        {
            if (this.workbook != null)
                this.workbook.refreshAll();
            else
                this.recalculate();
        }
    }

    // -----------------------------------------------------------------------
    //  Sorting
    // -----------------------------------------------------------------------

    /** Orders empty cells, numbers, text, logicals and errors; empty cells go last when ascending. */
    private static int compareCells(CellData2 first, CellData2 second, boolean ascending)
    {
        // result starts at -1, the answer for a lower-ranked kind against a higher one; branches
        // overwrite it only where the first sorts later or ties. Rank runs number, text, logical,
        // error.
        int greater = 1;
        int result = -1;
        CellError error = new CellError();
        CellType firstType = FormulaFunctions.getValueType(first);
        CellType secondType = FormulaFunctions.getValueType(second);
        if (firstType == CellType._ct_empty)
        {
            // Empty against non-empty gives 1 ascending and -1 descending; compareCellsDirected
            // negates the descending result, so empties land last either way. A value against an
            // empty gets the mirrored treatment.
            if (secondType != CellType._ct_empty)
                result = !ascending ? -1 : greater;
            else
                result = 0;
        }
        else if (firstType == CellType._ct_number)
        {
            if (secondType == CellType._ct_empty)
            {
                if (!ascending)
                    result = 1;
            }
            else if (secondType == CellType._ct_number)
                result = CurrencyData.compareNumbers(first.getNumber(error), second.getNumber(error));
        }
        else if (firstType == CellType._ct_text)
        {
            if (secondType == CellType._ct_empty)
            {
                if (!ascending)
                    result = 1;
            }
            else if (secondType == CellType._ct_number)
                result = 1;
            else if (secondType == CellType._ct_text)
            {
                StringValue firstText = first.getText(error);
                StringValue secondText = second.getText(error);
                result = CurrencyData.compareText(firstText, secondText);
                if (firstText != null)
                    firstText.release();
                if (secondText != null)
                    secondText.release();
            }
        }
        else if (firstType == CellType._ct_logical)
        {
            if (secondType == CellType._ct_empty)
            {
                if (!ascending)
                    result = 1;
            }
            else if (secondType != CellType._ct_number && secondType != CellType._ct_text)
            {
                if (secondType == CellType._ct_logical)
                    result = CurrencyData.compareBooleans(first.getBoolean(error), second.getBoolean(error));
            }
            else
                result = 1;
        }
        else if (firstType == CellType._ct_error_value)
        {
            // An error sorts after every other kind but empty cells. Between two errors the lower
            // code sorts later: codes 3 and 7 give 1, and equal codes give 0.
            if (secondType == CellType._ct_empty)
            {
                if (!ascending)
                    result = 1;
            }
            else if (secondType != CellType._ct_error_value)
                result = 1;
            else
            {
                WorksheetError firstError = first.getError();
                WorksheetError secondError = second.getError();
                int firstCode = firstError.code;
                int secondCode = secondError.code;
                if (firstCode < secondCode)
                    result = 1;
                else if (firstCode <= secondCode)
                    result = 0;
            }
        }
        else
            result = 0;
        error.release();
        return result;
    }

    private int compareCellsDirected(CellData2 first, CellData2 second, boolean ascending)
    {
        // Negates for descending. Example: first empty, second a number, descending: compareCells
        // gives -1, negated to 1, so the empty cell still sorts after.
        int result = compareCells(first, second, ascending);
        return !ascending ? -result : result;
    }

    private int compareRows(int firstRow, int secondRow, int[] keys, int keyCount, boolean ascending)
    {
        // keys are slot indices and the rows compared are lines, read with peekCell(key, line).
        // The first key that differs decides.
        int result = 0;
        for (int index = 0; index < keyCount; index++)
        {
            int key = keys[index];
            result = this.compareCellsDirected(this.peekCell(key, firstRow), this.peekCell(key, secondRow), ascending);
            if (result != 0)
                break;
        }
        return result;
    }

    public final boolean sortRows(int left, int top, int right, int bottom, int keyOffset, boolean ascending)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        // One key: the slot keyOffset places after left.
        boolean sorted = this.sortRowsBy(left, top, right, bottom, new int[]{left + keyOffset}, 1, ascending);
        this.isRecalcSuspended(recalcSuspended);
        return sorted;
    }

    private boolean sortRowsBy(int left, int top, int right, int bottom, int[] keys, int keyCount, boolean ascending)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        boolean sorted = false;
        // A reversed range sorts nothing and returns false.
        if (left <= right && top <= bottom)
        {
            int count = bottom - top + 1;
            ActionLog.record(new StringValue("Sort"));
            // order starts as line numbers top to bottom and is sorted in place; reorderRows then
            // moves the cells to match, and the listener gets the same order.
            int[] order = new int[count];
            for (int row = top; row <= bottom; row++)
                order[row - top] = row;
            this.quickSortRows(order, count, keys, 1, ascending);
            this.reorderRows(order, left, top, right, bottom);
            if (this.sheetListener != null)
                this.sheetListener.onRowsSorted(order, left, top, right, bottom);
            this.notifyChanged();
            this.recalcIfEnabled();
            sorted = true;
        }
        this.isRecalcSuspended(recalcSuspended);
        return sorted;
    }

    private void quickSortRows(int[] order, int count, int[] keys, int keyCount, boolean ascending)
    {
        if (count > 0)
            this.quickSortRowsRange(order, 0, count - 1, keys, keyCount, ascending);
    }

    private void quickSortRowsRange(int[] order, int low, int high, int[] keys, int keyCount, boolean ascending)
    {
        // Partition around the first element: i climbs past entries that sort before the pivot, j
        // falls past entries that sort after it, mismatched pairs swap, and when j meets i the
        // pivot goes to j and each side recurses. Equal keys may change their relative order.
        if (high > low)
        {
            int pivot = order[low];
            int j = high + 1;
            int i = low;
            while (true)
            {
                i++;
                if (i < high && this.compareRows(order[i], pivot, keys, keyCount, ascending) < 0)
                    continue;
                do
                {
                    j--;
                }
                while (j > low && this.compareRows(order[j], pivot, keys, keyCount, ascending) > 0);
                if (j <= i)
                {
                    order[low] = order[j];
                    order[j] = pivot;
                    if (j > 0)
                        this.quickSortRowsRange(order, low, j - 1, keys, keyCount, ascending);
                    this.quickSortRowsRange(order, j + 1, high, keys, keyCount, ascending);
                    return;
                }
                int swap = order[i];
                order[i] = order[j];
                order[j] = swap;
            }
        }
    }

    private void reorderRows(int[] order, int left, int top, int right, int bottom)
    {
        // Works one slot at a time: collect that slot's cells in sorted order, adjust each one's
        // references with applyChange, then write them back to lines top to bottom. Collecting
        // first keeps a source line from being overwritten before it is read.
        int count = bottom - top + 1;
        ShapeBounds2 change = new ShapeBounds2();
        change.setRelative(false);
        change.setUnitType(EditOperation._st_copy_cells);
        change.setLeft(top);
        change.setTop(bottom);
        change.setRight(left);
        change.setBottom(right);
        change.setLeftInset(0);
        change.setStartPoint(this);
        change.setEndPoint(this);
        for (; left <= right; left++)
        {
            ValueList cells = CurrencyData.newDefault();
            for (int index = 0; index < count; index++)
            {
                int source = order[index];
                CellData2 cell = this.peekCell(left, source);
                CurrencyData.listAdd(cells, cell, true);
                if (cell != null)
                {
                    change.setTopInset(top + index - source);
                    cell.applyChange(change);
                }
            }
            for (int index = 0; index < count; index++)
                this.setCell(left, top + index, (CellData2) CurrencyData.listItem(cells, index));
            CurrencyData.clearList(cells);
            if (cells != null)
                cells.release();
        }
        change.release();
    }

    private int compareColumns(int firstColumn, int secondColumn, int[] keys, int keyCount, boolean ascending)
    {
        // keys are line indices here; the entries compared are slots.
        int result = 0;
        for (int index = 0; index < keyCount; index++)
        {
            int key = keys[index];
            result = this.compareCellsDirected(this.peekCell(firstColumn, key), this.peekCell(secondColumn, key), ascending);
            if (result != 0)
                break;
        }
        return result;
    }

    public final boolean sortColumns(int left, int top, int right, int bottom, int keyOffset, boolean ascending)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        // One key: the line keyOffset places below top.
        boolean sorted = this.sortColumnsBy(left, top, right, bottom, new int[]{top + keyOffset}, 1, ascending);
        this.isRecalcSuspended(recalcSuspended);
        return sorted;
    }

    private boolean sortColumnsBy(int left, int top, int right, int bottom, int[] keys, int keyCount, boolean ascending)
    {
        // Unlike sortRowsBy it does not toggle suspension itself; sortColumns does.
        boolean sorted = false;
        if (left <= right && top <= bottom)
        {
            int count = right - left + 1;
            ActionLog.record(new StringValue("Sort"));
            int[] order = new int[count];
            for (int column = left; column <= right; column++)
                order[column - left] = column;
            this.quickSortColumns(order, count, keys, 1, ascending);
            this.reorderColumns(order, left, top, right, bottom);
            if (this.sheetListener != null)
                this.sheetListener.onColumnsSorted(order, left, top, right, bottom);
            this.notifyChanged();
            this.recalcIfEnabled();
            sorted = true;
        }
        return sorted;
    }

    private void quickSortColumns(int[] order, int count, int[] keys, int keyCount, boolean ascending)
    {
        if (count > 0)
            this.quickSortColumnsRange(order, 0, count - 1, keys, keyCount, ascending);
    }

    private void quickSortColumnsRange(int[] order, int low, int high, int[] keys, int keyCount, boolean ascending)
    {
        // Same partition as quickSortRowsRange, comparing slots through compareColumns.
        if (high > low)
        {
            int pivot = order[low];
            int j = high + 1;
            int i = low;
            while (true)
            {
                i++;
                if (i < high && this.compareColumns(order[i], pivot, keys, keyCount, ascending) < 0)
                    continue;
                do
                {
                    j--;
                }
                while (j > low && this.compareColumns(order[j], pivot, keys, keyCount, ascending) > 0);
                if (j <= i)
                {
                    order[low] = order[j];
                    order[j] = pivot;
                    if (j > 0)
                        this.quickSortColumnsRange(order, low, j - 1, keys, keyCount, ascending);
                    this.quickSortColumnsRange(order, j + 1, high, keys, keyCount, ascending);
                    return;
                }
                int swap = order[i];
                order[i] = order[j];
                order[j] = swap;
            }
        }
    }

    // -----------------------------------------------------------------------
    //  Searching
    // -----------------------------------------------------------------------

    private static boolean matchesText(StringValue pattern, StringValue text, boolean ignoreCase, int mode)
    {
        // CONTAINS searches for the pattern anywhere, with or without case. Other modes go through
        // matchKindMap: case 2 keeps the text's first pattern-length characters, case 3 its last,
        // the rest the whole text, and the result is compared for equality. Example: pattern ab on
        // text abcd matches in case 2, not in case 3, which compares against cd.
        boolean matches = true;
        if (mode == FindMatch.CONTAINS)
        {
            if (ignoreCase)
            {
                if (CurrencyData.indexOfIgnoreCase(text, pattern) == -1)
                    matches = false;
            }
            else if (CurrencyData.indexOfText(text, pattern) == -1)
                matches = false;
        }
        else
        {
            int length = CurrencyData.textLength(pattern);
            switch (DataTypeSwitchMaps.matchKindMap[mode - 1])
            {
                case 2:
                    text = CurrencyData.leftText(text, length);
                    break;
                case 3:
                    text = CurrencyData.substringFrom(text, MathUtil.maxInt(0, CurrencyData.textLength(text) - length));
                    break;
                default:
                    // The retain balances the release at the end, which every branch reaches.
                    if (text != null)
                        text.retain();
                    break;
            }
            matches = ignoreCase ? CurrencyData.textEqualsIgnoreCase(pattern, text) : CurrencyData.textEquals(pattern, text);
            if (text != null)
                text.release();
        }
        return matches;
    }

    private boolean cellMatches(int x, int y, StringValue pattern, boolean ignoreCase, int mode, int lookIn, FlagHolder foundInValue)
    {
        // An empty pattern matches every position. Values are checked first when lookIn allows;
        // formulas only when the value did not match. foundInValue ends true for a value match and
        // false for a formula match.
        boolean matches = true;
        if (!CurrencyData.isLengthZero(pattern))
        {
            boolean valueMatched;
            if (lookIn != LookIn.VALUES && lookIn != LookIn.BOTH)
                valueMatched = false;
            else
            {
                StringValue value = this.getCellValueText(x, y);
                if (matchesText(pattern, value, ignoreCase, mode))
                {
                    if (foundInValue != null)
                        foundInValue.enabled = true;
                    valueMatched = true;
                }
                else
                    valueMatched = false;
                if (value != null)
                    value.release();
            }
            if (!valueMatched && (lookIn == LookIn.FORMULAS || lookIn == LookIn.BOTH))
            {
                StringValue formula = this.getCellFormulaText(x, y);
                if (matchesText(pattern, formula, ignoreCase, mode))
                {
                    if (foundInValue != null)
                        foundInValue.enabled = false;
                }
                else
                    matches = valueMatched;
                if (formula != null)
                    formula.release();
            }
            else
                matches = valueMatched;
        }
        return matches;
    }

    public final boolean findNext(StringValue pattern, int startX, int startY, boolean unusedA, boolean unusedB, boolean ignoreCase, int mode, int lookIn, IntHolder2 foundX, IntHolder2 foundY,
            FlagHolder foundInValue)
    {
        // Scans lines from startY; in that first line it starts at slot startX, which is itself
        // checked, and later lines start at slot 0. Width is the widest line's slot count.
        boolean found = false;
        int rowCount = this.getUsedRowCount();
        int width = this.maxColumnCount;
        if (rowCount > 0 && width > 0)
        {
            found = false;
            for (int y = startY; !found && y <= rowCount - 1; y++)
            {
                int lastX = width - 1;
                for (int x = y == startY ? startX : 0; !found && x <= lastX; x++)
                {
                    if (this.cellMatches(x, y, pattern, ignoreCase, mode, lookIn, foundInValue))
                    {
                        foundX.value = x;
                        foundY.value = y;
                        found = true;
                    }
                }
            }
        }
        return found;
    }

    private void reorderColumns(int[] order, int left, int top, int right, int bottom)
    {
        // Same as reorderRows with the roles swapped: one line at a time, slots in sorted order,
        // slot offset left + index - source.
        int count = right - left + 1;
        ShapeBounds2 change = new ShapeBounds2();
        change.setRelative(false);
        change.setUnitType(EditOperation._st_copy_cells);
        change.setLeft(top);
        change.setTop(bottom);
        change.setRight(left);
        change.setBottom(right);
        change.setTopInset(0);
        change.setStartPoint(this);
        change.setEndPoint(this);
        for (; top <= bottom; top++)
        {
            ValueList cells = CurrencyData.newDefault();
            for (int index = 0; index < count; index++)
            {
                int source = order[index];
                CellData2 cell = this.peekCell(source, top);
                CurrencyData.listAdd(cells, cell, true);
                if (cell != null)
                {
                    change.setLeftInset(left + index - source);
                    cell.applyChange(change);
                }
            }
            for (int index = 0; index < count; index++)
                this.setCell(left + index, top, (CellData2) CurrencyData.listItem(cells, index));
            CurrencyData.clearList(cells);
            if (cells != null)
                cells.release();
        }
        change.release();
    }

    public final void reassignCells(SheetModel sheet)
    {
        // Points every cell in the used lines at the given sheet.
        int count = this.getUsedRowCount();
        for (int index = 0; index < count; index++)
        {
            CellArgument line = this.getColumn(index);
            int cellCount = line != null ? CurrencyData.listSize(line.handle) : 0;
            for (int index2 = 0; index2 < cellCount; index2++)
            {
                CellData2 cell = line.itemAt(index2);
                if (cell != null)
                    cell.setSheet(sheet);
            }
        }
    }

    // -----------------------------------------------------------------------
    //  Number format details: currency, decimal places, negative numbers
    // -----------------------------------------------------------------------

    public final CurrencyFormat getCurrency(int x, int y)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        // Reads the locale from the resolved format.
        CurrencyFormat currency = this.resolveFormat(x, y).getLocale();
        this.isRecalcSuspended(recalcSuspended);
        return currency;
    }

    // The block, row and column reads report true only when every position agrees on the value;
    // result is written only then.
    public final boolean readRangeCurrency(int x1, int y1, int x2, int y2, CurrencyHolder result)
    {
        CellFormat6 format = this.commonFormatInRange(x1, y1, x2, y2, ComparisonKind.LOCALE);
        if (format != null)
            result.value = format.getLocale();
        return format != null;
    }

    public final boolean readRowCurrency(int start, int count, CurrencyHolder result)
    {
        CellFormat6 format = this.commonFormatOfRows(start, count, ComparisonKind.LOCALE);
        if (format != null)
            result.value = format.getLocale();
        return format != null;
    }

    public final boolean readColumnCurrency(int start, int count, CurrencyHolder result)
    {
        CellFormat6 format = this.commonFormatOfColumns(start, count, ComparisonKind.LOCALE);
        if (format != null)
            result.value = format.getLocale();
        return format != null;
    }

    public final void setRangeCurrency(CellRange range, CurrencyFormat currency)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        ApplyStep op = new AccountingFormatOp(currency);
        this.applyOperationToRange(range, op);
        op.release();
        this.isRecalcSuspended(recalcSuspended);
    }

    public final int getDecimalPlaces(int x, int y)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        // Read from the resolved format's format id.
        int places = this.resolveFormat(x, y).getFormatId();
        this.isRecalcSuspended(recalcSuspended);
        return places;
    }

    public final boolean readRangeDecimalPlaces(int x1, int y1, int x2, int y2, IntHolder2 result)
    {
        CellFormat6 format = this.commonFormatInRange(x1, y1, x2, y2, ComparisonKind.FORMAT_ID);
        if (format != null)
            result.value = format.getFormatId();
        return format != null;
    }

    public final boolean readRowDecimalPlaces(int start, int count, IntHolder2 result)
    {
        CellFormat6 format = this.commonFormatOfRows(start, count, ComparisonKind.FORMAT_ID);
        if (format != null)
            result.value = format.getFormatId();
        return format != null;
    }

    public final boolean readColumnDecimalPlaces(int start, int count, IntHolder2 result)
    {
        CellFormat6 format = this.commonFormatOfColumns(start, count, ComparisonKind.FORMAT_ID);
        if (format != null)
            result.value = format.getFormatId();
        return format != null;
    }

    /** Sets the decimal places of the number, currency, accounting, percentage and scientific formats in the range. */
    public final void setRangeDecimalPlaces(CellRange range, int places)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        ApplyStep op = new NumberFormatOp(places);
        this.applyOperationToRange(range, op);
        op.release();
        this.isRecalcSuspended(recalcSuspended);
    }

    /** Gives the range the number format of the code as a file holds it: its type, places, separator, negatives, currency or date. */
    public final void setRangeFormatCode(CellRange range, StringValue code)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        // An anonymous step that hands the code to ColorUtil.applyText for each bundle the range
        // produces.
        ApplyStep op = new ApplyStep()
        {
            @Override
            public void apply(ShapeBundle bundle)
            {
                ColorUtil.applyText(bundle, code);
            }
        };
        this.applyOperationToRange(range, op);
        op.release();
        this.isRecalcSuspended(recalcSuspended);
    }

    public final boolean readNegativeStyle(CellRange range, NumberFormatHolder result)
    {
        // Accepts any CellRange shape through commonFormatForRange; result is written only on
        // agreement.
        boolean recalcSuspended = this.isRecalcSuspended(true);
        CellFormat6 format = this.commonFormatForRange(range, ComparisonKind.NUMBER_KIND);
        if (format != null)
            result.numberFormat = format.getNumberKind();
        this.isRecalcSuspended(recalcSuspended);
        return format != null;
    }

    /** Sets how negative numbers show in the number and currency formats of the range. */
    public final void setNegativeStyle(CellRange range, NegativeNumberStyle style)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        ApplyStep op = new ErrorFormatOp(style);
        this.applyOperationToRange(range, op);
        op.release();
        this.isRecalcSuspended(recalcSuspended);
    }

    /** Whether the position's number format groups thousands (currency and accounting always do). */
    public final boolean usesThousands(int x, int y)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        boolean grouped = this.resolveFormat(x, y).isDateFormat();
        this.isRecalcSuspended(recalcSuspended);
        return grouped;
    }

    public final boolean getRangeThousands(int x1, int y1, int x2, int y2, FlagHolder result)
    {
        CellFormat6 format = this.commonFormatInRange(x1, y1, x2, y2, ComparisonKind.DATE_FORMAT);
        if (format != null)
            result.enabled = format.isDateFormat();
        return format != null;
    }

    public final boolean getRowsThousands(int start, int count, FlagHolder result)
    {
        CellFormat6 format = this.commonFormatOfRows(start, count, ComparisonKind.DATE_FORMAT);
        if (format != null)
            result.enabled = format.isDateFormat();
        return format != null;
    }

    public final boolean getColumnsThousands(int start, int count, FlagHolder result)
    {
        CellFormat6 format = this.commonFormatOfColumns(start, count, ComparisonKind.DATE_FORMAT);
        if (format != null)
            result.enabled = format.isDateFormat();
        return format != null;
    }

    /** Turns thousands grouping on or off in the number formats of the range. */
    public final void setRangeThousands(CellRange range, boolean grouped)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        ApplyStep op = new BooleanNumberOp(grouped);
        this.applyOperationToRange(range, op);
        op.release();
        this.isRecalcSuspended(recalcSuspended);
    }

    // -----------------------------------------------------------------------
    //  Protection checks
    // -----------------------------------------------------------------------

    public final int canEditCell(int x, int y)
    {
        // Protection is checked first; the listener is asked only when protection allowed the
        // edit, and its answer is returned. Example: protection off and a listener that refuses
        // gives the listener's verdict.
        boolean recalcSuspended = this.isRecalcSuspended(true);
        int result = EditPermission.ALLOWED;
        if (this.protectionOn && this.isLockedAt(x, y))
            result = EditPermission.PROTECTED;
        int verdict = result == EditPermission.ALLOWED && this.sheetListener != null ? this.sheetListener.checkEdit(x, y, x, y) : result;
        this.isRecalcSuspended(recalcSuspended);
        return verdict;
    }

    public final int canEditRange(int x1, int y1, int x2, int y2)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        int result = EditPermission.ALLOWED;
        if (this.protectionOn && this.isRangeLocked(x1, y1, x2, y2))
            result = EditPermission.PROTECTED;
        int verdict = result == EditPermission.ALLOWED && this.sheetListener != null ? this.sheetListener.checkEdit(x1, y1, x2, y2) : result;
        this.isRecalcSuspended(recalcSuspended);
        return verdict;
    }

    public final int canChangeRange(int x1, int y1, int x2, int y2)
    {
        // Same as canEditRange, but the listener is asked through checkEditContent.
        boolean recalcSuspended = this.isRecalcSuspended(true);
        int result = EditPermission.ALLOWED;
        if (this.protectionOn && this.isRangeLocked(x1, y1, x2, y2))
            result = EditPermission.PROTECTED;
        int verdict = result == EditPermission.ALLOWED && this.sheetListener != null ? this.sheetListener.checkEditContent(x1, y1, x2, y2) : result;
        this.isRecalcSuspended(recalcSuspended);
        return verdict;
    }

    public final int canEditColumns(int start, int count)
    {
        // Integer.MAX_VALUE stands for the open far end of the span handed to the listener.
        boolean recalcSuspended = this.isRecalcSuspended(true);
        int result = EditPermission.ALLOWED;
        if (this.protectionOn && this.areColumnsLocked(start, count))
            result = EditPermission.PROTECTED;
        int verdict = result == EditPermission.ALLOWED && this.sheetListener != null
                ? this.sheetListener.checkEditContent(start, 0, start + count - 1, Integer.MAX_VALUE) : result;
        this.isRecalcSuspended(recalcSuspended);
        return verdict;
    }

    public final int canEditRows(int start, int count)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        int result = EditPermission.ALLOWED;
        if (this.protectionOn && this.areRowsLocked(start, count))
            result = EditPermission.PROTECTED;
        int verdict = result == EditPermission.ALLOWED && this.sheetListener != null
                ? this.sheetListener.checkEditContent(0, start, Integer.MAX_VALUE, start + count - 1) : result;
        this.isRecalcSuspended(recalcSuspended);
        return verdict;
    }

    public final int canEditRangeAndBelow(int x1, int y1, int x2, int y2, boolean unused)
    {
        // With protection on the answer is PROTECTED whatever the locks say. Otherwise the
        // listener checks the block, then everything from the line after y2 to the end.
        boolean recalcSuspended = this.isRecalcSuspended(true);
        int result = EditPermission.ALLOWED;
        if (this.protectionOn)
            result = EditPermission.PROTECTED;
        if (result == EditPermission.ALLOWED)
        {
            if (this.sheetListener != null)
                result = this.sheetListener.checkEditContent(x1, y1, x2, y2);
            // y2 below Integer.MAX_VALUE keeps y2 + 1 from overflowing.
            if (result == EditPermission.ALLOWED && y2 < Integer.MAX_VALUE && this.sheetListener != null)
                result = this.sheetListener.checkEditContent(x1, y2 + 1, x2, Integer.MAX_VALUE);
        }
        this.isRecalcSuspended(recalcSuspended);
        return result;
    }

    public final int canDeleteColumns(int start, int count)
    {
        // Refused under protection when the span is locked or the delete-columns bit is set in
        // protectionFlags.
        boolean recalcSuspended = this.isRecalcSuspended(true);
        int result = EditPermission.ALLOWED;
        if (this.protectionOn && (this.areColumnsLocked(start, count) || (this.protectionFlags & SheetProtectionFlags._spa_delete_cols.bitValue) != 0))
            result = EditPermission.PROTECTED;
        int verdict = result == EditPermission.ALLOWED && this.sheetListener != null
                ? this.sheetListener.checkEditContent(start, 0, start + count - 1, Integer.MAX_VALUE) : result;
        this.isRecalcSuspended(recalcSuspended);
        return verdict;
    }

    public final int canDeleteRows(int start, int count)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        int result = EditPermission.ALLOWED;
        if (this.protectionOn && (this.areRowsLocked(start, count) || (this.protectionFlags & SheetProtectionFlags._spa_delete_rows.bitValue) != 0))
            result = EditPermission.PROTECTED;
        int verdict = result == EditPermission.ALLOWED && this.sheetListener != null
                ? this.sheetListener.checkEditContent(0, start, Integer.MAX_VALUE, start + count - 1) : result;
        this.isRecalcSuspended(recalcSuspended);
        return verdict;
    }

    public final int canInsertColumns(int start, int count)
    {
        // Only the insert bit matters here; cell locks do not.
        boolean recalcSuspended = this.isRecalcSuspended(true);
        int result = EditPermission.ALLOWED;
        if (this.protectionOn && (this.protectionFlags & SheetProtectionFlags._spa_insert_cols.bitValue) != 0)
            result = EditPermission.PROTECTED;
        int verdict = result == EditPermission.ALLOWED && this.sheetListener != null ? this.sheetListener.checkInsertColumns(start, count) : result;
        this.isRecalcSuspended(recalcSuspended);
        return verdict;
    }

    public final int canInsertRows(int start, int count)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        int result = EditPermission.ALLOWED;
        if (this.protectionOn && (this.protectionFlags & SheetProtectionFlags._spa_insert_rows.bitValue) != 0)
            result = EditPermission.PROTECTED;
        int verdict = result == EditPermission.ALLOWED && this.sheetListener != null ? this.sheetListener.checkInsertRows(start, count) : result;
        this.isRecalcSuspended(recalcSuspended);
        return verdict;
    }

    public final int canMoveRange(int fromX, int fromY, int toX, int toY, int width, int height)
    {
        // Both source and target must pass; a failing source verdict is returned as is. Width and
        // height become inclusive ends: fromX 2 with width 3 checks 2 to 4.
        boolean recalcSuspended = this.isRecalcSuspended(true);
        int result = this.canChangeRange(fromX, fromY, fromX + width - 1, fromY + height - 1);
        int verdict = result == EditPermission.ALLOWED ? this.canChangeRange(toX, toY, toX + width - 1, toY + height - 1) : result;
        this.isRecalcSuspended(recalcSuspended);
        return verdict;
    }

    public final int canMoveColumns(int from, int to, int count)
    {
        // A move counts as a delete at from followed by an insert at to.
        boolean recalcSuspended = this.isRecalcSuspended(true);
        int result = this.canDeleteColumns(from, count);
        int verdict = result == EditPermission.ALLOWED ? this.canInsertColumns(to, count) : result;
        this.isRecalcSuspended(recalcSuspended);
        return verdict;
    }

    public final int canMoveRows(int from, int to, int count)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        int result = this.canDeleteRows(from, count);
        int verdict = result == EditPermission.ALLOWED ? this.canInsertRows(to, count) : result;
        this.isRecalcSuspended(recalcSuspended);
        return verdict;
    }

    public final int canEditBlock(int x, int y, int width, int height)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        int result = this.canChangeRange(x, y, x + width - 1, y + height - 1);
        this.isRecalcSuspended(recalcSuspended);
        return result;
    }

    public final int canInsertColumnsAt(int start, int count)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        int result = this.canInsertColumns(start, count);
        this.isRecalcSuspended(recalcSuspended);
        return result;
    }

    public final int canInsertRowsAt(int start, int count)
    {
        boolean recalcSuspended = this.isRecalcSuspended(true);
        int result = this.canInsertRows(start, count);
        this.isRecalcSuspended(recalcSuspended);
        return result;
    }

    // -----------------------------------------------------------------------
    //  Named items, views and style indices
    // -----------------------------------------------------------------------

    public final void addNamedItem(Table item)
    {
        CurrencyData.listAdd(this.charts, item, false);
    }

    public final Table findNamedItem(StringValue name, ValueHolder owner)
    {
        // Searches this sheet first and sets owner to it on a local hit; otherwise owner is passed
        // on to the workbook's search of other sheets.
        Table item = this.lookupNamedItem(name);
        if (item == null)
            item = this.workbook.findChartInOtherTables(name, this, owner);
        else
            owner.value = this;
        return item;
    }

    public final Table lookupNamedItem(StringValue name)
    {
        // Compares each item's getBottomBorder() text to name, ignoring case; the first match wins
        // and no match gives null.
        int count = CurrencyData.listSize(this.charts);
        Table item;
        for (int index = 0; index < count; index++)
        {
            item = (Table) CurrencyData.listGet(this.charts, index);
            if (CurrencyData.textEqualsIgnoreCase(item.getBottomBorder(), name))
                return item;
        }
        item = null;
        return item;
    }

    public final SheetView createView()
    {
        // The view is also kept in views until onReleased.
        SheetView view = new SheetView(this);
        CurrencyData.listAdd(this.views, view, false);
        return view;
    }

    public final void collectStyleIndices(ValueList indices)
    {
        // Adds each distinct style index in use, from status entries (getCol), lines (getColIndex)
        // and cells (sharedColumn). -1 means none; indexOfValue keeps duplicates out, including
        // indices already in the list.
        int statusCount = CurrencyData.listSize(this.rowInfos);
        for (int index = 0; index < statusCount; index++)
        {
            CellStatus status = (CellStatus) CurrencyData.listGet(this.rowInfos, index);
            if (status != null)
            {
                int style = status.getCol();
                if (style != -1 && CurrencyData.indexOfValue(indices, (double) style) == -1)
                    CurrencyData.listAdd(indices, NumericValue.of(style), false);
            }
        }
        int lineCount = CurrencyData.listSize(this.columnInfos);
        for (int index = 0; index < lineCount; index++)
        {
            CellArgument line = (CellArgument) CurrencyData.listGet(this.columnInfos, index);
            if (line != null)
            {
                int style = line.getColIndex();
                if (style != -1 && CurrencyData.indexOfValue(indices, (double) style) == -1)
                    CurrencyData.listAdd(indices, NumericValue.of(style), false);
                ValueList cells = line.handle;
                int cellCount = CurrencyData.listSize(cells);
                for (int index2 = 0; index2 < cellCount; index2++)
                {
                    CellData2 cell = (CellData2) CurrencyData.listGet(cells, index2);
                    if (cell != null)
                    {
                        int cellStyle = cell.sharedColumn;
                        if (cellStyle != -1 && CurrencyData.indexOfValue(indices, (double) cellStyle) == -1)
                            CurrencyData.listAdd(indices, NumericValue.of(cellStyle), false);
                    }
                }
            }
        }
    }

    public final void remapStyleIndices(ArgList mapping)
    {
        // Translates each index through mapping and moves it to the other field: status getCol to
        // setRow, line getColIndex to setRowIndex, cell sharedColumn to setSharedRow. Example: a
        // status entry with getCol 7 and mapping[7] = 2 ends with row 2 and col -1, so
        // getRowFormat then reads it through getEntryAt. Each change is reported.
        int statusCount = CurrencyData.listSize(this.rowInfos);
        for (int index = 0; index < statusCount; index++)
        {
            CellStatus status = (CellStatus) CurrencyData.listGet(this.rowInfos, index);
            if (status != null)
            {
                int style = status.getCol();
                if (style != -1)
                {
                    // mapping needs an entry at every index in use, as collectStyleIndices gathers
                    // them.
                    int mapped = (int) ((NumericValue) CurrencyData.listGet(mapping, style)).doubleValue;
                    status.setRow(mapped);
                    status.setCol(-1);
                    this.fireColumnStyleChanged(index, mapped);
                }
            }
        }
        int lineCount = CurrencyData.listSize(this.columnInfos);
        for (int index = 0; index < lineCount; index++)
        {
            CellArgument line = (CellArgument) CurrencyData.listGet(this.columnInfos, index);
            if (line != null)
            {
                int style = line.getColIndex();
                if (style != -1)
                {
                    int mapped = (int) ((NumericValue) CurrencyData.listGet(mapping, style)).doubleValue;
                    line.setRowIndex(mapped);
                    line.setColIndex(-1);
                    this.fireRowStyleChanged(index, mapped);
                }
                ValueList cells = line.handle;
                int cellCount = CurrencyData.listSize(cells);
                for (int index2 = 0; index2 < cellCount; index2++)
                {
                    CellData2 cell = (CellData2) CurrencyData.listGet(cells, index2);
                    if (cell != null)
                    {
                        int cellStyle = cell.sharedColumn;
                        if (cellStyle != -1)
                        {
                            int mapped = (int) ((NumericValue) CurrencyData.listGet(mapping, cellStyle)).doubleValue;
                            cell.setSharedRow(mapped);
                            this.fireCellChanged(index2, index, mapped);
                        }
                    }
                }
            }
        }
    }

    // The evaluator and the rules read cells by column, then row, the order peekCell takes
    // them in (its first index picks the cell within a line, its second the line).
    public final CellData2 getCell(int col, int row)
    {
        return this.peekCell(col, row);
    }

    public final CellData2 getCellData(int col, int row)
    {
        return this.peekCell(col, row);
    }

    /** Points every cell's references at the given sheet; references to it become invalid. */
    public final void setSheetForCells(SheetModel removed)
    {
        // Walks every line in columnInfos, not only up to the used line count as reassignCells
        // does.
        int lineCount = CurrencyData.listSize(this.columnInfos);
        for (int index = 0; index < lineCount; index++)
        {
            CellArgument line = (CellArgument) CurrencyData.listGet(this.columnInfos, index);
            int cellCount = line != null ? CurrencyData.listSize(line.handle) : 0;
            for (int index2 = 0; index2 < cellCount; index2++)
            {
                CellData2 cell = line.itemAt(index2);
                if (cell != null)
                    cell.setSheet(removed);
            }
        }
    }
}
