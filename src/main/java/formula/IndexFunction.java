/*
 * Implements INDEX: from a range argument and one-based row and column numbers, onComputed builds
 * either a reference into the sheet or a value taken from an array or literal. It reads up to
 * three arguments, checks the indexes against the argument's counts, and stores a CellRef2,
 * AreaRef, retained expression or CellRangeGroup in cachedResult. An index of zero selects a whole
 * row or column. A path that leaves cachedResult null ends in an ErrorValue, and an empty result
 * becomes the number 0.
 */
package formula;

public final class IndexFunction extends SpreadsheetFunction {

    public IndexFunction() {
        super(FunctionCategory.LOOKUP_AND_REFERENCE, FormulaFunction._fn_index, new StringValue("INDEX"), CellType._ct_invalid, NumberDataType._dt_general, 2, 4, new StringValue("The INDEX() function returns a value or reference of the cell at the intersection of the particular row and column in a given range."));
        this.stale = true;
        this.argMode = ArgKinds.reference;
    }

    @Override
    public final SpreadsheetFunction createInstance() {
        return new IndexFunction();
    }

    @Override
    public final ProxyCell createEvaluator(CellReference lpSrcCell, ArgList lpArgList, int nCellIndex) {
        return new ExpressionEvaluator(this, lpArgList);
    }

    @Override
    public final void onComputed(CellReference anchorCell, ArgList lpArgList, ValueList lpExternalCache) {
        int rows;
        int cols;
        // Starts from an error result; resultType and ec change only when a branch builds a result
        // or finds a bad reference.
        this.resultType = CellType._ct_error_value;
        WorksheetError ec = WorksheetError._wse_invalid_value;
        CellError tempEc = new CellError();
        Expression arr = CurrencyData.getArgument(lpArgList, 0);
        Expression rowOffset = CurrencyData.getArgument(lpArgList, 1);
        // The column argument may be absent; the reference checks below test colOffset for null to
        // tell an omitted column from an explicit one.
        Expression colOffset = CurrencyData.getOptionalArgument(lpArgList, 2);
        if (arr != null) {
            rows = arr.getRowCount(anchorCell);
        } else {
            rows = 0;
        }
        if (arr != null) {
            cols = arr.getColumnCount(anchorCell);
        } else {
            cols = 0;
        }
        // The int cast truncates, so 2.9 becomes index 2; read errors from both numbers collect in
        // tempEc, which is released at the end.
        int lRow = (int) FormulaFunctions.getOperandNumber(rowOffset, anchorCell, lpExternalCache, tempEc);
        int lCol = (int) FormulaFunctions.getOperandNumber(colOffset, anchorCell, lpExternalCache, tempEc);
        // Negative indexes skip every branch and leave ec as invalid value; indexes past the
        // counts give invalid reference instead.
        if (lRow >= 0 && lCol >= 0) {
            if (lRow <= cols && lCol <= rows) {
                if ((arr instanceof CellRef2) || (arr instanceof AreaRef)) {
                    // With a reference more than one wide or tall, omitting the matching index is
                    // an invalid reference rather than a default.
                    if ((rowOffset == null && cols > 1) || (colOffset == null && rows > 1)) {
                        ec = WorksheetError._wse_invalid_ref;
                    } else {
                        RefBase lpSheetRef = (RefBase) arr;
                        SheetModel lpSheet = lpSheetRef.getSheet2();
                        int nMinRow = lpSheetRef.startRow(anchorCell);
                        int nMinCol = lpSheetRef.startCol(anchorCell);
                        boolean colAbsolute = lpSheetRef.isColAbsolute();
                        boolean rowAbsolute = lpSheetRef.isRowAbsolute();
                        // Column 0 with row 0, or a reference one wide, returns the whole
                        // reference retained.
                        if (lCol == 0) {
                            if (lRow == 0 || cols == 1) {
                                this.cachedResult = (RefBase) (lpSheetRef == null ? null : lpSheetRef.retain());
                            } else if (rows == 1) {
                                // One-based index to sheet row: a range starting at row 5 with
                                // lRow 3 gives row (5+3)-1 = 7, at the range's first column.
                                this.cachedResult = new CellRef2(null, lpSheet, false, nMinCol, (nMinRow + lRow) - 1, colAbsolute, rowAbsolute, false);
                            } else {
                                // Otherwise the result spans the range's full width on the
                                // selected row, so the reference must be an AreaRef here.
                                AreaRef lpRef = (AreaRef) lpSheetRef;
                                int nMaxCol = lpRef.endCol(anchorCell);
                                boolean absCols = lpRef.isAbsoluteCols();
                                boolean absRows = lpRef.isAbsoluteRows();
                                this.cachedResult = new AreaRef(null, lpSheet, false, nMinCol, (nMinRow + lRow) - 1, nMaxCol, (nMinRow + lRow) - 1, colAbsolute, rowAbsolute, absCols, absRows, false);
                            }
                        } else if (lRow != 0 || cols <= 1) {
                            this.cachedResult = new CellRef2(null, lpSheet, false, (nMinCol + lCol) - 1, (nMinRow + lRow) - 1, colAbsolute, rowAbsolute, false);
                        } else {
                            AreaRef lpRef2 = (AreaRef) lpSheetRef;
                            int nMaxRow = lpRef2.endRow(anchorCell);
                            boolean absCols2 = lpRef2.isAbsoluteCols();
                            boolean absRows2 = lpRef2.isAbsoluteRows();
                            // Column nMinCol+lCol-1, running from the range's first row to its
                            // last.
                            this.cachedResult = new AreaRef(null, lpSheet, false, (nMinCol + lCol) - 1, nMinRow, (nMinCol + lCol) - 1, nMaxRow, colAbsolute, rowAbsolute, absCols2, absRows2, false);
                        }
                    }
                } else if (lCol == 0) {
                    if (lRow == 0 || cols == 1) {
                        // text and logical literals are copied rather than retained
                        if (!(arr instanceof TextValue) && !(arr instanceof LogicalLiteral)) {
                            this.cachedResult = (Expression) (arr == null ? null : arr.retain());
                        } else {
                            this.cachedResult = arr.newInstance();
                        }
                    } else if (rows == 1) {
                        // The item is retained, not copied, so the cache shares it with the array.
                        this.cachedResult = (Expression) (arr.getCell(0, lRow - 1, anchorCell, tempEc) == null ? null : arr.getCell(0, lRow - 1, anchorCell, tempEc).retain());
                    } else {
                        // Builds an outer list holding one inner list that receives a copy of each
                        // item along the selected index; newInstance copies so the array keeps its
                        // own items.
                        ValueList list = CurrencyData.newDefault();
                        ValueList subList = CurrencyData.newDefault();
                        CurrencyData.addItem(list, subList, false);
                        for (int nRow = 0; nRow < rows; nRow++) {
                            CurrencyData.addItem(subList, arr.getCell(nRow, lRow - 1, anchorCell, tempEc).newInstance(), false);
                        }
                        this.cachedResult = new CellRangeGroup(null, list, true);
                    }
                } else if (lRow != 0 || cols <= 1) {
                    this.cachedResult = (Expression) (arr.getCell(lCol - 1, lRow - 1, anchorCell, tempEc) == null ? null : arr.getCell(lCol - 1, lRow - 1, anchorCell, tempEc).retain());
                } else {
                    // Here each copied item goes into its own inner list, giving one list per item
                    // rather than a single list of all items.
                    ValueList list2 = CurrencyData.newDefault();
                    for (int nCol = 0; nCol < cols; nCol++) {
                        ValueList subList2 = CurrencyData.newDefault();
                        CurrencyData.addItem(list2, subList2, false);
                        CurrencyData.addItem(subList2, arr.getCell(lCol - 1, nCol, anchorCell, tempEc).newInstance(), false);
                    }
                    this.cachedResult = new CellRangeGroup(null, list2, true);
                }
            } else {
                ec = WorksheetError._wse_invalid_ref;
            }
        }
        // The type comes from the result itself; an empty cell is swapped for the number 0, so
        // INDEX of a blank cell yields 0.
        if (this.cachedResult != null) {
            this.resultType = this.cachedResult.getValueType(anchorCell, lpExternalCache);
            if (this.resultType == CellType._ct_empty) {
                if (this.cachedResult != null) {
                    this.cachedResult.release();
                    this.cachedResult = null;
                }
                this.cachedResult = new NumericFormat(null, 0.0d, false);
                this.resultType = CellType._ct_number;
            }
        } else {
            // Reached when no branch built a result: ec holds invalid value by default, or invalid
            // reference from the checks above.
            this.cachedResult = new ErrorValue(null, ec);
        }
        tempEc.release();
    }
}
