/*
 * Models a rectangular sheet range as the start corner kept in RefBase plus an end corner with its
 * own absolute flags and a range kind. The corner accessors resolve relative coordinates against a
 * calling CellReference. firstRow, lastRow, firstCol and lastCol then order the corners with
 * min/max, so every cell walk works in offsets from the top-left. Cell reads go through cellAt,
 * which the evaluators, the index lookups and buildArray all call. accept rewrites both corners
 * after copy, move, insert and delete edits, and getRawText renders the range as text.
 */
package formula;

public class AreaRef extends RefBase {
    /**
     * The constructors set the kind; the default only matters until they run.
     */
    private RangeKind kind = RangeKind._rk_cells;
    /**
     * End corner of the range; the start corner is stored in RefBase and read through
     * startRow/startCol.
     */
    private int endRow = 0;
    private int endCol = 0;
    /**
     * Absolute flags for the end corner only; the start corner's flags are isRowAbsolute and
     * isColAbsolute in RefBase.
     */
    private boolean absoluteRows = false;
    private boolean absoluteCols = false;

    /**
     * Builds a range of the given kind. For a whole-row kind the stored end row is forced to
     * 1048575, and for a whole-column kind the stored end column is forced to 16383, whatever was
     * passed.
     */
    public AreaRef(DocumentLayoutHelper layoutHelper, SheetModel sheetModel, boolean sheetAbsolute, RangeKind rangeKind, int startCol, int startRow, int endCol, int endRow, boolean colAbsolute, boolean rowAbsolute, boolean absoluteCols, boolean absoluteRows, boolean relative) {
        super(layoutHelper, sheetModel, sheetAbsolute, startCol, startRow, colAbsolute, rowAbsolute, relative);
        kind = rangeKind;
        // RefBase only tests the start corner for -1, so the end corner is tested here too; any -1
        // leaves the range invalid.
        if(startRow == -1 || startCol == -1 || endRow == -1 || endCol == -1)
            markInvalid(false);
        this.endRow = kind == RangeKind._rk_whole_rows ? 1048575 : endRow;
        this.endCol = kind == RangeKind._rk_whole_columns ? 16383 : endCol;
        this.absoluteCols = absoluteCols;
        this.absoluteRows = absoluteRows;
    }	public AreaRef(DocumentLayoutHelper layoutHelper, SheetModel sheetModel, boolean sheetAbsolute, int startCol, int startRow, int endCol, int endRow, boolean colAbsolute, boolean rowAbsolute, boolean absoluteCols, boolean absoluteRows, boolean relative) {
        super(layoutHelper, sheetModel, sheetAbsolute, startCol, startRow, colAbsolute, rowAbsolute, relative);
        kind = RangeKind._rk_cells;
        if(startRow == -1 || startCol == -1 || endRow == -1 || endCol == -1)
            markInvalid(false);
        this.endRow = endRow;
        this.endCol = endCol;
        this.absoluteCols = absoluteCols;
        this.absoluteRows = absoluteRows;
    }	public AreaRef(DocumentLayoutHelper other_parent, AreaRef o) {
        super(other_parent, o);
        kind = o != null ? o.kind : RangeKind._rk_none;
        endRow = o != null ? o.endRow : -1;
        endCol = o != null ? o.endCol : -1;
        absoluteCols = o != null ? o.absoluteCols : false;
        absoluteRows = o != null ? o.absoluteRows : false;
    }

    @Override
    public Expression newInstance() {
        // Copies this range with a null parent.
        return new AreaRef(null, this);
    }

    @Override
    public final int firstRow(CellReference cr) {
        // Resolves both row ends against cr and returns the smaller, so a range written
        // bottom-to-top still yields its top row; e.g. start 9, end 3 gives 3. An invalid range
        // gives -1.
        int i = startRow(cr);
        int j = endRow(cr);
        return isValid() ? MathUtil.minInt(i, j) : -1;
    }

    @Override
    public final int lastRow(CellReference cr) {
        // Larger of the two resolved rows, or -1 when invalid.
        int i = startRow(cr);
        int j = endRow(cr);
        return isValid() ? MathUtil.maxInt(i, j) : -1;
    }

    @Override
    public final int firstCol(CellReference cr) {
        // Smaller of the two resolved columns, or -1 when invalid.
        int i = startCol(cr);
        int j = endCol(cr);
        return isValid() ? MathUtil.minInt(i, j) : -1;
    }

    @Override
    public final int lastCol(CellReference cr) {
        // Larger of the two resolved columns, or -1 when invalid.
        int i = startCol(cr);
        int j = endCol(cr);
        return isValid() ? MathUtil.maxInt(i, j) : -1;
    }





    @Override
    public final int getRowCount(CellReference cr) {
        // Measures the column span: 16384 for whole-column ranges, otherwise endCol - startCol + 1
        // with both resolved against cr, e.g. columns 2 to 5 give 4. The ends are not ordered
        // first, so an end left of the start gives zero or less. cellAtIndex and buildArray use
        // this value as the number of cells in one row.
        int i = kind == RangeKind._rk_whole_columns ? 16384 : endCol(cr) - startCol(cr) + 1;
        return i;
    }

    @Override
    public final int getColumnCount(CellReference cr) {
        // Measures the row span: 1048576 for whole-row ranges, otherwise endRow - startRow + 1
        // with both resolved against cr, unordered as above.
        int i = kind == RangeKind._rk_whole_rows ? 1048576 : endRow(cr) - startRow(cr) + 1;
        return i;
    }










    @Override
    public int startRow(CellReference cr) {
        // Whole-row ranges always start at row 0, whatever start row is stored.
        int i = kind != RangeKind._rk_whole_rows ? super.startRow(cr) : 0;
        return i;
    }






    @Override
    public int startCol(CellReference cr) {
        // Whole-column ranges always start at column 0, whatever start column is stored.
        int i = kind != RangeKind._rk_whole_columns ? super.startCol(cr) : 0;
        return i;
    }






    /**
     * Whole-row ranges report row 1048575. Otherwise the stored end row is returned. It is offset
     * only when the end row is not absolute, the reference is relative and cr reaches a workbook;
     * the offset adds cr.column and wraps modulo 65536 for workbook version 6, else 1048576. E.g.
     * end row 10 with cr.column 3 gives 13.
     */
    public int endRow(CellReference cr) {
        int i = 1048575;
        if(kind == RangeKind._rk_whole_rows)
            return i;
        i = endRow;
        if(!absoluteRows && relative && cr != null && cr.sheet != null && cr.sheet.workbook != null) {
            int j = cr.sheet.workbook.getVersion() != 6 ? 1048576 : 65536;
            i = (i + cr.column) % j;
        }
        return i;
    }














    /**
     * Whole-column ranges report column 16383. Otherwise the stored end column is returned, offset
     * under the same conditions as endRow by adding cr.row and wrapping modulo 256 for workbook
     * version 6, else 16384. E.g. end column 5 with cr.row 2 gives 7.
     */
    public int endCol(CellReference cr) {
        int i = 16383;
        if(kind == RangeKind._rk_whole_columns)
            return i;
        i = endCol;
        if(!absoluteCols && relative && cr != null && cr.sheet != null && cr.sheet.workbook != null) {
            int j = cr.sheet.workbook.getVersion() != 6 ? 16384 : 256;
            i = (i + cr.row) % j;
        }
        return i;
    }








    public final boolean isAbsoluteRows() {
        return absoluteRows;
    }



    public final boolean isAbsoluteCols() {
        return absoluteCols;
    }


    @Override
    public int getSpan() {
        return 2;
    }


    /**
     * Writes the end corner and its flags. accept pairs this with RefBase.setBounds for the start
     * corner, so both corners change together.
     */
    private void assignBounds(int col, int row, boolean colsFixed, boolean rowsFixed) {
        endCol = col;
        endRow = row;
        absoluteCols = colsFixed;
        absoluteRows = rowsFixed;
    }

    /**
     * Adds one new CellRef2 per cell of the ordered rectangle to valueList, walking rows top to
     * bottom and, within each row, columns left to right. An invalid range, or one without a
     * sheet, sets the invalid-ref error and returns false.
     */
    public final boolean collectRefs(ValueList valueList, CellReference cr, CellError cellError) {
        boolean flag = true;
        SheetModel sheetModel = getSheet2();
        if(isValid() && sheetModel != null) {
            int row = firstRow(cr);
            int rowEnd = lastRow(cr);
            int colStart = firstCol(cr);
            int colEnd = lastCol(cr);
            for(; row <= rowEnd; row++) {
                for(int col = colStart; col <= colEnd; col++)
                    CurrencyData.addItem(valueList, new CellRef2(null, sheetModel, true, col, row, false, false, false), false);

            }

        } else {
            cellError.errorType = WorksheetError._wse_invalid_ref;
            flag = false;
        }
        return flag;
    }

    public final CellData2 cellAtOffset(int col, int row, CellReference cr, CellError cellError) {
        // Turns sheet coordinates into offsets from the top-left before calling cellAt; e.g.
        // column 7 in a range starting at column 5 becomes offset 2.
        return cellAt(col - firstCol(cr), row - firstRow(cr), cr, cellError);
    }

    /**
     * Treats the range as a flat sequence with getRowCount cells per line. Index i maps to column
     * offset i % count and row offset i / count; e.g. with count 4, i = 9 gives column offset 1
     * and row offset 2.
     */
    public final CellData2 cellAtIndex(int i, CellReference cr, CellError cellError) {
        CellData2 cs = null;
        if(isValid()) {
            int rowLength = getRowCount(cr);
            int rowIndex = i / rowLength;
            cs = cellAt(i % rowLength, rowIndex, cr, cellError);
        } else {
            cellError.errorType = WorksheetError._wse_invalid_ref;
        }
        return cs;
    }


    /**
     * Adds the offsets to the top-left corner and fetches that cell from the sheet. The offsets
     * are not bounded here, so callers keep them inside the range. cellError may be null; an
     * invalid or sheetless range then just returns null.
     */
    public final CellData2 cellAt(int colOffset, int rowOffset, CellReference cr, CellError cellError) {
        CellData2 cs = null;
        SheetModel sheetModel = getSheet2();
        if(isValid() && sheetModel != null)
        {
            int row = firstRow(cr) + rowOffset;
            cs = sheetModel.getCell(firstCol(cr) + colOffset, row);
        } else
        if(cellError != null)
            cellError.errorType = WorksheetError._wse_invalid_ref;
        return cs;
    }


    /**
     * Returns true when the range is invalid, has no sheet or column list, or no cell is found.
     * Otherwise it finds a cell in the sheet's columnInfos and compares the row that index i
     * reaches, the top row plus i / getRowCount, against that cell's sharedFormula end column.
     */
    public final boolean hasCellAfter(int i, CellReference cr)
    {
        boolean flag = true;
        if(!isValid())
            return flag;
        int rowOffset = i / getRowCount(cr);
        SheetModel sheetModel = getSheet2();
        if(sheetModel == null || sheetModel.columnInfos == null)
            return flag;
        int k = CurrencyData.count(sheetModel.columnInfos);
        if(k <= 0)
            return flag;
        CellData2 cs = null;
        // Walk backwards to the last entry that holds a cell.
        do
        {
            if(cs != null)
                break;
            k--;
            if(k < 0)
                break;
            // Takes the first non-null item of this entry. If every item is null, the outer loop
            // steps back to the previous entry, so the search ends at the last entry holding a
            // cell.
            CellArgument cellArgument = (CellArgument)CurrencyData.elementAt(sheetModel.columnInfos, k);
            if(cellArgument != null)
            {
                int itemCount = CurrencyData.count(cellArgument.handle);
                int item = 0;
                do
                {
                    cs = cellArgument.itemAt(item);
                    if(cs != null)
                        break;
                    if(++item >= itemCount)
                        break;
                } while(true);
            }
        } while(true);
        if(cs != null)
            flag = firstRow(cr) + rowOffset > cs.sharedFormula.getEndColumn();
        return flag;
    }





    @Override
    public final Expression getCell(int i, int j, CellReference cr, CellError cellError)
    {
        // Reads the cell at the given column and row offsets and returns its expression, or null
        // when there is no cell.
        CellData2 cs = cellAt(i, j, cr, cellError);
        return cs == null ? null : cs.toExpression(true);
    }

    @Override
    public final ValueRef getArrayCell(int i, int j, CellReference cr, ValueList valueList, CellError cellError)
    {
        ValueRef rv = null;
        // Builds a value for the cell at the offsets and returns it retained, or null for a
        // missing cell or value.
        CellData2 cs = cellAt(i, j, cr, cellError);
        if(cs == null)
            return null;
        rv = cs.makeValueRef(valueList);
        return rv == null ? (ValueRef)null : (ValueRef)rv.retain();
    }


    // Shifts the relative ends of a range; when the start passes the end, the ends swap.
    private static void shiftBounds(IntHolder2 start, IntHolder2 end, FlagHolder startFixed, FlagHolder endFixed, int delta)
    {
        // Both ends absolute: neither moves.
        if(startFixed.enabled && endFixed.enabled)
            return;
        if(!startFixed.enabled && !endFixed.enabled)
        {
            // Neither end fixed: the whole span moves by delta.
            start.value += delta;
            end.value += delta;
        } else
        if(startFixed.enabled)
            end.value += delta;
        else
        {
            // Only the end is fixed: the start moves alone. If it would pass the end, the old end
            // becomes the start and the shifted value becomes the end, and the fixed flag follows
            // the value that did not move. E.g. start 2, end 5 fixed, delta 4 gives shifted 6 > 5,
            // so the start becomes 5 (fixed) and the end 6 (relative).
            int shifted = start.value + delta;
            if(shifted <= end.value)
                start.value = shifted;
            else
            {
                start.value = end.value;
                end.value = shifted;
                startFixed.enabled = true;
                endFixed.enabled = false;
            }
        }
    }







    // Adjusts the range after cells are copied, moved, inserted or deleted.
    @Override
    public final void accept(ShapeBounds2 shapeBounds2)
    {
        if(!isValid())
            return;
        SheetModel sheetModel = getSheet2();
        // The stored corners are read with a null CellReference, so no relative offset is applied.
        // top/bottom/left/right hold the ordered rectangle that the hit tests below use.
        int colStart = startCol(null);
        int rowStart = startRow(null);
        int colEnd = endCol((CellReference)null);
        int rowEnd = endRow((CellReference)null);
        boolean colFixed = isColAbsolute();
        boolean rowFixed = isRowAbsolute();
        boolean colEndFixed = absoluteCols;
        boolean rowEndFixed = absoluteRows;
        int top = firstRow((CellReference)null);
        int bottom = lastRow((CellReference)null);
        int left = firstCol((CellReference)null);
        int right = lastCol((CellReference)null);
        // The operation's area is read as first row, last row, first column and last column from
        // computeLeft, computeTop, computeRight and computeBottom in that order. The shift is
        // getLeftInset for columns and getTopInset for rows.
        int opFirstRow = shapeBounds2.computeLeft();
        int opLastRow = shapeBounds2.computeTop();
        int opFirstCol = shapeBounds2.computeRight();
        int opLastCol = shapeBounds2.computeBottom();
        int colDelta = shapeBounds2.getLeftInset();
        int rowDelta = shapeBounds2.getTopInset();
        EditOperation unitType = shapeBounds2.getUnitType();
        switch(unitType)
        {
            // Copies shift each relative end by the delta. Holders let shiftBounds update values
            // and flags in place. A corner pushed below zero invalidates the range.
            case _st_copy_cells:
            case _st_copy_rows:
            case _st_copy_cols:
                IntHolder2 rowStartHolder = new IntHolder2(rowStart);
                IntHolder2 rowEndHolder = new IntHolder2(rowEnd);
                FlagHolder rowFixedHolder = new FlagHolder(rowFixed);
                FlagHolder rowEndFixedHolder = new FlagHolder(rowEndFixed);
                IntHolder2 colStartHolder = new IntHolder2(colStart);
                IntHolder2 colEndHolder = new IntHolder2(colEnd);
                FlagHolder colFixedHolder = new FlagHolder(colFixed);
                FlagHolder colEndFixedHolder = new FlagHolder(colEndFixed);
                shiftBounds(rowStartHolder, rowEndHolder, rowFixedHolder, rowEndFixedHolder, rowDelta);
                shiftBounds(colStartHolder, colEndHolder, colFixedHolder, colEndFixedHolder, colDelta);
                rowStart = rowStartHolder.value;
                rowEnd = rowEndHolder.value;
                rowFixed = rowFixedHolder.enabled;
                rowEndFixed = rowEndFixedHolder.enabled;
                colStart = colStartHolder.value;
                colEnd = colEndHolder.value;
                colFixed = colFixedHolder.enabled;
                colEndFixed = colEndFixedHolder.enabled;
                if(rowStart < 0 || colStart < 0 || rowEnd < 0 || colEnd < 0)
                    markInvalid(false);
                break;

            default:
                break;
        }
        // Moves, inserts and deletes only change references into the sheet the operation started
        // on.
        if(sheetModel == shapeBounds2.getStartPoint())
            switch(shapeBounds2.getUnitType())
            {
                case _st_move_cells:
                case _st_move_rows:
                case _st_move_cols:
                case _st_insert_rows:
                case _st_insert_cols:
                    // When both corners pass FormulaFunctions.inRange against the operation area,
                    // all four edges shift. Otherwise a pure downward row shift that covers the
                    // range's columns and catches its bottom row stretches only the bottom; e.g.
                    // rows 3-8 with rows 6-10 moved down 2 become rows 3-10. The next three
                    // branches do the same for an upward shift catching the top, and for rightward
                    // or leftward column shifts catching the right or left edge.
                    if(FormulaFunctions.inRange(top, left, opFirstRow, opLastRow, opFirstCol, opLastCol) && FormulaFunctions.inRange(bottom, right, opFirstRow, opLastRow, opFirstCol, opLastCol))
                    {
                        rowStart += rowDelta;
                        colStart += colDelta;
                        rowEnd += rowDelta;
                        colEnd += colDelta;
                    } else
                    if(colDelta == 0 && rowDelta > 0 && opFirstCol <= left && opLastCol >= right && bottom >= opFirstRow && bottom <= opLastRow)
                    {
                        rowEnd = bottom + rowDelta;
                        colEnd = right;
                        rowStart = top;
                        colStart = left;
                    } else
                    if(colDelta == 0 && rowDelta < 0 && opFirstCol <= left && opLastCol >= right && top >= opFirstRow && top <= opLastRow)
                    {
                        rowStart = top + rowDelta;
                        rowEnd = bottom;
                        colEnd = right;
                        colStart = left;
                    } else
                    if(rowDelta == 0 && colDelta > 0 && opFirstRow <= top && opLastRow >= bottom && right >= opFirstCol && right <= opLastCol)
                    {
                        colEnd = right + colDelta;
                        rowEnd = bottom;
                        rowStart = top;
                        colStart = left;
                    } else
                    if(rowDelta == 0 && colDelta < 0 && opFirstRow <= top && opLastRow >= bottom && left >= opFirstCol && left <= opLastCol)
                    {
                        colStart = left + colDelta;
                        colEnd = right;
                        rowEnd = bottom;
                        rowStart = top;
                    }
                    break;

                default:
                    break;

                case _st_delete_rows:
                {
                    // The deleted rows start at getLeft() and number -rowDelta, so rowDelta is
                    // negative here; e.g. getLeft 5 and rowDelta -3 delete rows 5-7.
                    int firstDeleted = shapeBounds2.getLeft();
                    int lastDeleted = (firstDeleted - rowDelta) - 1;
                    // A range with both corners inside the deleted block becomes invalid. A range
                    // whose top is deleted starts at the first surviving row moved up; e.g. rows
                    // 6-12 with rows 5-7 deleted become rows 5-9. A deleted bottom is cut to end
                    // just above the block. A range wholly below the block moves up, and one
                    // spanning the block shrinks by the deleted count.
                    if(FormulaFunctions.inRange(top, left, firstDeleted, lastDeleted, opFirstCol, opLastCol) && FormulaFunctions.inRange(bottom, right, firstDeleted, lastDeleted, opFirstCol, opLastCol))
                        markInvalid(false);
                    else
                    if(top >= firstDeleted && top <= lastDeleted)
                    {
                        rowStart = lastDeleted + 1 + rowDelta;
                        rowEnd = bottom + rowDelta;
                    } else
                    if(bottom >= firstDeleted && bottom <= lastDeleted)
                        rowEnd = firstDeleted - 1;
                    else
                    if(top > lastDeleted)
                    {
                        rowStart = top + rowDelta;
                        rowEnd = bottom + rowDelta;
                    } else
                    if(top < firstDeleted && bottom > lastDeleted)
                        rowEnd = bottom + rowDelta;
                    break;
                }

                case _st_delete_cols:
                {
                    // Mirrors row deletion for columns: the first deleted column comes from
                    // getRight() and the count from -colDelta. The same five cases follow.
                    int firstDeleted = shapeBounds2.getRight();
                    int lastDeleted = (firstDeleted - colDelta) - 1;
                    if(FormulaFunctions.inRange(top, left, opFirstRow, opLastRow, firstDeleted, lastDeleted) && FormulaFunctions.inRange(bottom, right, opFirstRow, opLastRow, firstDeleted, lastDeleted))
                        markInvalid(false);
                    else
                    if(left >= firstDeleted && left <= lastDeleted)
                    {
                        colStart = lastDeleted + 1 + colDelta;
                        colEnd = right + colDelta;
                    } else
                    if(right >= firstDeleted && right <= lastDeleted)
                        colEnd = firstDeleted - 1;
                    else
                    if(left > lastDeleted)
                    {
                        colStart = left + colDelta;
                        colEnd = right + colDelta;
                    } else
                    if(left < firstDeleted && right > lastDeleted)
                        colEnd = right + colDelta;
                    break;
                }


            }
        // A reference with no explicit sheet follows the operation to its end sheet when one is
        // given, and stays non-absolute.
        if(!isSheetAbsolute() && sheetModel == shapeBounds2.getStartPoint() && shapeBounds2.getEndPoint() != null)
            super.setSheet(shapeBounds2.getEndPoint(), false);
        // The start corner goes through RefBase and the end corner is set locally. Both must be
        // written, since firstRow and the other accessors combine them.
        super.setBounds(colStart, rowStart, colFixed, rowFixed);
        assignBounds(colEnd, rowEnd, colEndFixed, rowEndFixed);
    }


    @Override
    public final CellType computeValueType(CellReference cr, ValueList valueList)
    {
        Expression expression = null;
        CellType cellType = CellType._ct_error_value;
        AreaRef areaRef = this;
        CellData2 cs = null;
        // Uses the single cell FormulaFunctions.getRangeSingleCell picks for cr. With no
        // expression there, a range whose cellCount is 1 counts as empty, and anything else stays
        // an error value.
        cs = FormulaFunctions.getRangeSingleCell(areaRef, cr);
        if(cs != null)
            expression = cs.toExpression(true);
        if(expression != null)
        {
            cellType = expression.getValueType(cs.sharedFormula, valueList);
        } else
        {
            int i = cellCount(cr);
            if(i == 1)
                cellType = CellType._ct_empty;
        }
        return cellType;
    }






    @Override
    public final StringValue computeText(CellReference cr, ValueList valueList, CellError cellError)
    {
        StringValue str = null;
        // Only a range whose getRowCount is 1 yields text, taken from its top-left cell. Any other
        // range, or a missing cell or expression, gives null.
        if(getRowCount(cr) == 1)
        {
            CellData2 cs = cellAt(0, 0, cr, null);
            if(cs != null)
            {
                Expression expression = cs.toExpression(true);
                if(expression != null)
                    str = expression.getText(cs.sharedFormula, valueList, cellError);
            }
        }
        return str;
    }






    @Override
    public final double computeNumber(CellReference cr, ValueList valueList, CellError cellError)
    {
        Expression expression = null;
        double d = 0.0D;
        AreaRef areaRef = this;
        CellData2 cs = null;
        // Same single-cell pick as computeValueType. With no expression the result is 0, and
        // cellError, when given, is set to the invalid-number error.
        cs = FormulaFunctions.getRangeSingleCell(areaRef, cr);
        if(cs != null)
            expression = cs.toExpression(true);
        if(expression != null)
            d = expression.getNumeric(cs.sharedFormula, valueList, cellError);
        else
        if(cellError != null)
            cellError.errorType = WorksheetError._wse_invalid_number;
        return d;
    }







    @Override
    public final boolean computeBoolean(CellReference cr, ValueList valueList, CellError cellError)
    {
        boolean flag = false;
        // As in computeText, only a range whose getRowCount is 1 reads its top-left cell;
        // everything else gives false.
        if(getRowCount(cr) == 1)
        {
            CellData2 cs = cellAt(0, 0, cr, null);
            if(cs != null)
            {
                Expression expression = cs.toExpression(true);
                if(expression != null)
                    flag = expression.getBoolean(cs.sharedFormula, valueList, cellError);
            }
        }
        return flag;
    }



    @Override
    public final WorksheetError computeError(CellReference cr, ValueList valueList)
    {
        WorksheetError wse = WorksheetError._wse_invalid_value;
        // Stays the invalid-value error unless the range holds exactly one cell whose expression
        // reports its own error.
        if(cellCount(cr) == 1)
        {
            CellData2 cs = cellAt(0, 0, cr, null);
            if(cs != null)
            {
                Expression expression = cs.toExpression(true);
                if(expression != null)
                    wse = expression.getError(cs.sharedFormula, valueList);
            }
        }
        return wse;
    }



    @Override
    public final FormatSpec evaluateArray(CellReference cr)
    {
        // Returns a copy of the top-left cell's number format only when its type is not general. A
        // missing cell, missing format or general format gives null.
        CellData2 cs = cellAt(0, 0, cr, null);
        if(cs != null)
        {
            CellFormat6 cp = cs.getFormat();
            FormatSpec fs = null;
            fs = cp == null ? null : cp.getNumberFormat();
            NumberDataType ndt = fs == null ? NumberDataType._dt_general : fs.getType();
            if(ndt != NumberDataType._dt_general)
                return new FormatSpec(fs);
        }
        return null;
    }




    @Override
    public final Expression copyNode(CellReference cr, ValueList valueList)
    {
        Expression expression = null;
        Expression copy = null;
        // A one-cell range copies its cell's expression. Otherwise, or when no copy results, the
        // range itself is returned retained.
        if(cellCount(cr) == 1)
        {
            CellData2 cs = cellAt(0, 0, cr, null);
            if(cs != null)
                expression = cs.toExpression(true);
            if(expression != null)
                copy = expression.copyNode(cs.sharedFormula, valueList);
        }
        if(copy == null)
            copy = this != null ? (Expression)retain() : copy;
        return copy;
    }

    @Override
    public final ValueRef computeArrayValue(CellReference cr, ValueList valueList, TruthScope scope)
    {
        CellData2 cs = null;
        ValueRef valueRef = null;
        CellError cellError = new CellError();
        // Without a true scope the range is reduced to one cell: a 1x1 range uses its only cell,
        // and a one-wide or one-tall range picks the cell lined up with cr. A true scope turns the
        // whole range into an array through buildArray.
        if(scope == null || !scope.isTrue())
        {
            int i = getColumnCount(cr);
            int j = getRowCount(cr);
            if(i == 1 && j == 1)
                cs = cellAt(0, 0, cr, cellError);
            else
            if(cr != null)
            {
                int refRow = cr.row;
                int refColumn = cr.column;
                int top = firstRow(cr);
                int bottom = lastRow(cr);
                int left = firstCol(cr);
                int right = lastCol(cr);
                // With getColumnCount 1, cr.row is tested against the column bounds and passed to
                // cellAtOffset as the column. The next branch does the same with cr.column against
                // the row bounds when getRowCount is 1. Any other shape gets the invalid-value
                // error.
                if(left <= refRow && refRow <= right && i == 1)
                    cs = cellAtOffset(refRow, top, cr, cellError);
                else
                if(top <= refColumn && refColumn <= bottom && j == 1)
                    cs = cellAtOffset(left, refColumn, cr, cellError);
                else
                {
                    cellError.errorType = WorksheetError._wse_invalid_value;
                    cs = null;
                }
            } else
            {
                cellError.errorType = WorksheetError._wse_invalid_value;
                cs = null;
            }
            // A found cell gives a retained value. With no cell, an error value is built only when
            // an error code was recorded.
            if(cs != null)
            {
                valueRef = cs.makeValueRef(valueList);
                if(valueRef != null)
                    valueRef.retain();
            } else
            if(cellError.isError())
                valueRef = new ErrorValue(null, cellError.errorType);
        } else
        {
            valueRef = buildArray(cr, valueList, cellError);
        }
        // The local CellError is released on every path before returning.
        cellError.release();
        return valueRef;
    }


    @Override
    public final void addReferences(ValueList valueList, CellReference cr, ValueList output, CellError cellError)
    {
    }


    @Override
    public StringValue getRawText(boolean flag)
    {
        ValueHolder valueHolder = new ValueHolder();
        // Renders the stored corners, without cr offsets, as start:end, each end using its own
        // absolute flags. Cell ranges give full cell text, whole-row ranges give column text, and
        // any other kind gives row text. An invalid range renders as #REF!.
        if(isValid())
        {
            int colStart = startCol(null);
            int rowStart = startRow(null);
            int colEnd = endCol((CellReference)null);
            int rowEnd = endRow((CellReference)null);
            boolean colFixed = isColAbsolute();
            boolean rowFixed = isRowAbsolute();
            boolean colEndFixed = absoluteCols;
            boolean rowEndFixed = absoluteRows;
            StringValue startText = null;
            StringValue endText = null;
            if(kind == RangeKind._rk_cells)
            {
                startText = ColorUtil.cellRefText(rowStart, colStart, rowFixed, colFixed);
                endText   = ColorUtil.cellRefText(rowEnd, colEnd, rowEndFixed, colEndFixed);
            } else
            if(kind == RangeKind._rk_whole_rows)
            {
                startText = ColorUtil.columnRefText(colStart, colFixed);
                endText   = ColorUtil.columnRefText(colEnd, colEndFixed);
            } else
            {
                startText = ColorUtil.rowRefText(rowStart, rowFixed);
                endText   = ColorUtil.rowRefText(rowEnd, rowEndFixed);
            }
            valueHolder.value = CurrencyData.wrap(startText);
            CurrencyData.appendChar(valueHolder, ':');
            CurrencyData.appendString(valueHolder, endText);
            if(endText != null)
                endText.release();
        } else
        {
            valueHolder.value = CurrencyData.wrap(CellError.makeError("#REF!"));
        }
        SheetModel sheetModel = getSheet2();
        // Only sheet-absolute references get a prefix. '!' is prepended first, then the quoted
        // title, so the title ends up ahead of it.
        if(sheetModel != null && isSheetAbsolute())
        {
            StringValue sheetName = FormulaFunctions.quoteSheetName(sheetModel.getTitle());
            CurrencyData.prependChar(valueHolder, '!');
            CurrencyData.prependString(valueHolder, sheetName);
            if(sheetName != null)
                sheetName.release();
        }
        return (StringValue)valueHolder.take();
    }

    @Override
    public final void setSheet(SheetModel sheetModel) {
        // Invalidates the range and clears its sheet when the given sheet is the current one, or a
        // different object with the same title. Both titles are released after the comparison.
        SheetModel current = getSheet2();
        if(current == sheetModel)
        {
            markInvalid(false);
            super.setSheet(null, false);
        } else
        if(current != null && sheetModel != null)
        {
            StringValue currentTitle = current.getTitle();
            StringValue otherTitle = sheetModel.getTitle();
            if(CurrencyData.sameText(currentTitle, otherTitle))
            {
                markInvalid(false);
                super.setSheet(null, false);
            }
            if(currentTitle != null)
                currentTitle.release();
            if(otherTitle != null)
                otherTitle.release();
        }
    }

    @Override
    public final Expression simplify(CellReference cr, ValueList valueList, CellError cellError) {
        // Replaces the range with an array of its cells and then releases this reference, so
        // callers use the returned group in its place.
        CellRangeGroup cellRangeGroup = buildArray(cr, valueList, cellError);
        release();
        return cellRangeGroup;
    }

    private CellRangeGroup buildArray(CellReference cr, ValueList valueList, CellError cellError) {
        // The outer loop runs over getColumnCount (the row span) and the inner loop over
        // getRowCount (the column span). inner is passed as the column offset and outer as the row
        // offset, so each inner list holds one row of the range.
        int outerCount = getColumnCount(cr);
        int innerCount = getRowCount(cr);
        ValueList outerList = CurrencyData.newList();
        for(int outer = 0; outer < outerCount; outer++)
        {
            ValueList innerList = CurrencyData.newList();
            for(int inner = 0; inner < innerCount; inner++)
            {
                Expression expression = getArrayCell(inner, outer, cr, valueList, cellError);
                // A value that already has a parent is swapped for its newInstance() copy and the
                // original is released before it goes into the list.
                if(expression != null && expression.parent != null)
                {
                    Expression copy = (Expression)expression.newInstance();
                    if(expression != null)
                        expression.release();
                    expression = copy;
                }
                CurrencyData.addItem(innerList, expression, false);
            }

            CurrencyData.addItem(outerList, (DocumentLayoutHelper)innerList, false);
        }

        // The group is created under this range's parent.
        return new CellRangeGroup(((DocumentLayoutHelper) (parent)), outerList, true);
    }

}
