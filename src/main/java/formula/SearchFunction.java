/*
 * Implements the SEARCH spreadsheet function: it locates one text inside another, optionally from
 * a given start, and caches either the one-based position or an invalid-value error. All of the
 * work happens in onComputed.
 */
package formula;

public final class SearchFunction extends SpreadsheetFunction {
    public SearchFunction() {
        super(FunctionCategory.STRING, FormulaFunction._fn_search, new StringValue("SEARCH"), CellType._ct_number, NumberDataType._dt_general, 2, 3, new StringValue("The SEARCH() function returns the starting position of one text string within another. FIND() is case insensitive."));
        this.stale = true;
    }

    @Override
    public final SpreadsheetFunction createInstance() {
        return new SearchFunction();
    }

    @Override
    public final void onComputed(CellReference cell, ArgList inputs, ValueList sharedGroup) {
        // The result type starts as an error and only becomes a number when a match is found, so
        // every early exit leaves the error type in place.
        this.resultType = CellType._ct_error_value;
        WorksheetError eError = WorksheetError._wse_invalid_value;
        Expression findArg = (Expression) CurrencyData.argAt(inputs, 0);
        // Multi-cell ranges are rejected for both the text to find and the text to search in. Only
        // single operands are dereferenced and read as text.
        if (!FormulaFunctions.isMultiCellRange(findArg, cell)) {
            findArg = FormulaFunctions.dereferenceOperand(findArg, cell);
            Expression withinArg = (Expression) CurrencyData.argAt(inputs, 1);
            if (!FormulaFunctions.isMultiCellRange(withinArg, cell)) {
                withinArg = FormulaFunctions.dereferenceOperand(withinArg, cell);
                Expression startArg = (Expression) CurrencyData.argOrNull(inputs, 2);
                CellError cellError = new CellError();
                if (FormulaFunctions.canReadAsNumber(startArg, cell, true, sharedGroup, cellError)) {
                    StringValue term = FormulaFunctions.getOperandText(findArg, cell, TriBool._invalid_bool, sharedGroup, cellError);
                    StringValue textField = FormulaFunctions.getOperandText(withinArg, cell, TriBool._invalid_bool, sharedGroup, cellError);
                    // The start defaults to 1 when the third argument is missing. The cast
                    // truncates toward zero, so 2.9 becomes 2.
                    int start = (int) (startArg != null ? startArg.getNumber(cell, sharedGroup, cellError) : 1.0d);
                    // A given start must lie between 1 and the length of the searched text, while
                    // a missing start skips this check. For example, with a 6-character text,
                    // start 7 yields the error.
                    if (startArg == null || (start > 0 && start <= CurrencyData.lengthOrZero(textField))) {
                        // findFrom is given the zero-based offset start - 1, and adding 1 turns
                        // the hit back into a one-based position; a hit at 2 gives 3.
                        int pos = CurrencyData.findFrom(textField, term, start - 1);
                        if (pos != -1) {
                            this.resultType = CellType._ct_number;
                            this.cachedResult = new NumericFormat(null, pos + 1, false);
                        }
                    }
                    if (term != null) {
                        term.release();
                    }
                    if (textField != null) {
                        textField.release();
                    }
                }
                cellError.release();
            }
        }
        // Any path that stored no result ends with an invalid-value error.
        if (this.cachedResult == null) {
            this.cachedResult = new ErrorValue(null, eError);
        }
    }
}
