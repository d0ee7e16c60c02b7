/*
 * Represents an array constant as an outer list of inner expression lists and evaluates it as a
 * value reference. Each stored expression gets this group as its parent, whether the lists are
 * adopted by the first constructor or rebuilt by the copying one. Evaluation goes through
 * resolveCell, which maps a cell reference's offsets onto the outer and inner lists and hands the
 * chosen expression to the compute methods. getRawText prints the lists back as array text, and
 * onReleased frees the inner lists before the outer one.
 */
package formula;

public final class CellRangeGroup extends ValueRef {
    /**
     * Outer list holding one inner expression list per entry; it may be null until addRange
     * creates it.
     */
    private ValueList ranges = null;

    /**
     * Adopts rangeList itself rather than a copy and points every non-null expression's parent at
     * this group; flag is not used.
     */
    public CellRangeGroup(DocumentLayoutHelper owner, ValueList rangeList, boolean flag) {
        super(owner);
        this.ranges = rangeList;

        int rangeCount = CurrencyData.sizeOf(ranges);
        for (int i = 0; i < rangeCount; i++) {
            ArgList rangeExprList = CurrencyData.elementAt(ranges, i);
            int exprCount = CurrencyData.sizeOf(rangeExprList);
            for (int j = 0; j < exprCount; j++) {
                Expression expr = CurrencyData.elementAt(rangeExprList, j);
                if ((expr != null)) {
                    expr.parent = this;
                }
            }
        }
    }

    /**
     * Builds fresh outer and inner lists. Each non-null expression is duplicated through
     * withParent(this), null expressions stay as null entries, and a null inner list is appended
     * as null, so every position lines up with source.
     */
    public CellRangeGroup(DocumentLayoutHelper owner, CellRangeGroup source) {
        super(owner, source);
        this.ranges = CurrencyData.newDefault();

        int rangeCount = CurrencyData.sizeOf(source.ranges);
        for (int i = 0; i < rangeCount; i++) {
            ValueList srcRangeExprList = CurrencyData.elementAt(source.ranges, i);
            ValueList destRangeExprList = null;
            if ((srcRangeExprList != null)) {
                destRangeExprList = CurrencyData.newDefault();

                int exprCount = CurrencyData.sizeOf(srcRangeExprList);
                for (int j = 0; j < exprCount; j++) {
                    Expression srcExpr = CurrencyData.elementAt(srcRangeExprList, j);
                    Expression destExpr = null;
                    if ((srcExpr != null)) {
                        destExpr = srcExpr.withParent(this);
                    }
                    CurrencyData.appendItem(destRangeExprList, destExpr, false);
                }
            }
            CurrencyData.appendItem(this.ranges, (DocumentLayoutHelper)destRangeExprList, false);
        }
    }

    @Override
    public final void onReleased() {
        // Each inner list is handed to releaseList while still reachable through the outer list;
        // then the outer list gets the same treatment, is released and is nulled.
        int rangeCount = CurrencyData.sizeOf(this.ranges);
        for (int i = 0; i < rangeCount; i++) {
            ValueList exprList = CurrencyData.elementAt(this.ranges, i);
            CurrencyData.releaseList(exprList);
        }
        CurrencyData.releaseList(this.ranges);
        if ((this.ranges != null)) {
            this.ranges.release();
            this.ranges = null;
        }
    }

    @Override
    public final Expression newInstance() {
        // Copies with a null owner; the copy's expressions are reparented to the copy, not shared
        // with this group.
        return new CellRangeGroup(null, this);
    }

    @Override
    public final int getSpan() {
        return 3;
    }

    /**
     * Counts the inner lists; cellRef is not used.
     */
    @Override
    public final int getColumnCount(CellReference cellRef) {
        return CurrencyData.lengthOf(this.ranges);
    }

    /**
     * Returns the length of the longest inner list, or 0 when there are none; for inner lengths 3,
     * 1 and 2 it returns 3.
     */
    @Override
    public final int getRowCount(CellReference cellRef) {
        int maxRows = 0;
        int rangeCount = CurrencyData.sizeOf(this.ranges);
        for (int i = 0; i < rangeCount; i++) {
            ArgList exprList = CurrencyData.elementAt(this.ranges, i);
            int exprCount = CurrencyData.lengthOf(exprList);
            maxRows = MathUtil.maxInt(maxRows, exprCount);
        }
        return maxRows;
    }

    public final ArgList getRange(int index) {
        return (ArgList) CurrencyData.getItem(ranges, index);
    }

    public final boolean collectInto(ValueList destList) {
        // Takes rowCount entries from every inner list, so each list contributes as many entries
        // as the longest one; lists of lengths 2 and 3 append six items. Always returns true.
        int rowCount = getRowCount((CellReference)null);
        int rangeCount = CurrencyData.sizeOf(this.ranges);
        for (int i = 0; i < rangeCount; i++) {
            ArgList rangeExprList = CurrencyData.elementAt(ranges, i);
            for (int j = 0; j < rowCount; j++) {
                Expression itemVal = CurrencyData.getItem(rangeExprList, j);
                CurrencyData.appendItem(destList, itemVal, true);
            }
        }
        return true;
    }

    @Override
    public final Expression getCell(int colIdx, int rowIdx, CellReference cellRef, CellError error) {
        Expression result = null;
        // rowIdx picks the inner list and colIdx picks the element in it. Either index past its
        // list's length yields null and, when error is given, an invalid-reference code.
        if (rowIdx < CurrencyData.lengthOf(this.ranges)) {
            ArgList rangeExprList = CurrencyData.elementAt(this.ranges, rowIdx);
            if (colIdx < CurrencyData.lengthOf(rangeExprList)) {
                result = (Expression) CurrencyData.elementAt(rangeExprList, colIdx);
            } else if ((error != null)) {
                error.errorType = WorksheetError._wse_invalid_ref;
            }
        } else if ((error != null)) {
            error.errorType = WorksheetError._wse_invalid_ref;
        }

        return result;
    }

    public final void addRange(ArgList exprList) {
        ranges = (ranges == null) ? (new ValueList()) : ranges;
        CurrencyData.appendItem(ranges, (DocumentLayoutHelper)exprList, true);
    }

    @Override
    public final void accept(ShapeBounds2 visitor) {
    }

    /**
     * Element 0 of inner list 0, used when the reference carries no offset; cellRef must be
     * non-null for resolveCell to get here.
     */
    private Expression firstCell() {
        return (Expression) CurrencyData.getItem((ArgList) CurrencyData.getItem(ranges, 0), 0);
    }

    // A single row or column is broadcast: its index collapses to 0.
    public final Expression resolveCell(CellReference cellRef, CellError error) {
        Expression cell = null;
        // offsetColumn picks the inner list and offsetRow picks the element. Example: ranges
        // {{a,b,c}} with offset row 2 and column 5. The single inner list forces the column to 0,
        // the longest length 3 keeps row 2, and getCell(2, 0) returns c.
        if ((cellRef.hasOffset)) {
            int offsetRow = cellRef.offsetRow;
            int offsetCol = cellRef.offsetColumn;
            if (CurrencyData.lengthOf(this.ranges) == 1) {
                offsetCol = 0;
            }
            if (getRowCount((CellReference)null) == 1) {
                offsetRow = 0;
            }
            cell = getCell(offsetRow, offsetCol, (CellReference)null, error);
        } else {
            cell = firstCell();
        }
        return cell;
    }

    @Override
    public final CellType computeValueType(CellReference cellRef, ValueList extraArgs) {
        // Falls back to the error-value type when no cell is found; because no error holder is
        // passed, an out-of-range offset is recorded nowhere.
        CellType result = CellType._ct_invalid;
        Expression cell = resolveCell(cellRef, (CellError)null);
        if ((cell != null)) {
            result = cell.getValueType(cellRef, extraArgs);
        } else {
            result = CellType._ct_error_value;
        }
        return result;
    }

    @Override
    public final StringValue computeText(CellReference cellRef, ValueList extraArgs, CellError error) {
        // When resolveCell finds nothing, these methods return null, 0 or false respectively, and
        // error may already carry an invalid-reference code.
        StringValue result = null;
        Expression cell = resolveCell(cellRef, error);
        if ((cell != null)) {
            result = FormulaFunctions.getOperandText(cell, cellRef, TriBool._invalid_bool, extraArgs, error);
        }
        return result;
    }

    @Override
    public final double computeNumber(CellReference cellRef, ValueList extraArgs, CellError error) {
        double result = 0;
        Expression cell = resolveCell(cellRef, error);
        if ((cell != null)) {
            result = cell.getNumeric(cellRef, extraArgs, error);
        }
        return result;
    }

    @Override
    public final boolean computeBoolean(CellReference cellRef, ValueList extraArgs, CellError error) {
        boolean result = false;
        Expression cell = resolveCell(cellRef, error);
        if ((cell != null)) {
            result = cell.getBoolean(cellRef, extraArgs, error);
        }
        return result;
    }

    @Override
    public final WorksheetError computeError(CellReference cellRef, ValueList extraArgs) {
        // A missing cell reports not-available rather than the invalid-reference code getCell
        // would set, since no error holder is passed.
        WorksheetError result = WorksheetError._wse_no_error;
        Expression cell = resolveCell(cellRef, (CellError)null);
        if ((cell != null)) {
            result = cell.getError(cellRef, extraArgs);
        } else {
            result = WorksheetError._wse_n_a;
        }
        return result;
    }

    // Renders the array constant as {a,b;c,d}.
    @Override
    public final StringValue getRawText(boolean flag) {
        // A null expression leaves its slot empty, so inner lists {1,null,3} and {4} print as
        // {1,,3;4}; each text piece is released once it has been appended.
        ValueHolder strHolder = new ValueHolder(CurrencyData.newBuilder());
        CurrencyData.appendChar(strHolder, '{');

        int rangeCount = CurrencyData.sizeOf(this.ranges);
        for (int i = 0; i < rangeCount; i++) {
            ArgList rangeExprList = CurrencyData.elementAt(ranges, i);
            if (i > 0) {
                CurrencyData.appendChar(strHolder, ';');
            }
            int exprCount = CurrencyData.sizeOf(rangeExprList);
            for (int j = 0; j < exprCount; j++) {
                Expression expr = CurrencyData.elementAt(rangeExprList, j);
                if (j > 0) {
                    CurrencyData.appendChar(strHolder, ',');
                }
                StringValue exprText = null;
                if ((expr != null)) {
                    exprText = expr.getDisplayText(flag);
                    CurrencyData.appendElcToHolder(strHolder, exprText);
                }
                if ((exprText != null)) {
                    exprText.release();
                }
            }
        }
        CurrencyData.appendChar(strHolder, '}');
        return (StringValue)strHolder.take();
    }
}
