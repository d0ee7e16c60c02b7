/*
 * Forwards each accumulation request, for number, text, flag and error results, to the wrapped
 * SpreadsheetFunction. The number, flag and error calls pass this proxy along with the reference,
 * expression, range and error handler. The text call does not pass the proxy. The flag call passes
 * the index but not the length.
 */
package formula;

public class ProxyCell extends DocumentLayoutHelper {
    /**
     * Every accumulate method calls through this field, so it must be non-null before any of them
     * is used.
     */
    private SpreadsheetFunction function = null;
    public ArgList cell = null;

    public ProxyCell(SpreadsheetFunction spreadsheetFunction, ArgList cellList) {
        this.function = spreadsheetFunction;
        this.cell = cellList;
    }

    public final void accumulateNumber(CellReference reference, Expression expr, Accumulator accumulator, int idx, int len, ValueList range, CellError errorHandler) {
        this.function.evaluateNumeric(reference, expr, accumulator, idx, len, this, range, errorHandler);
    }

    public final void accumulateText(CellReference reference, Expression expr, TextBuffer textBuffer, int idx, int len, ValueList range, CellError errorHandler) {
        this.function.evaluateString(reference, expr, textBuffer, idx, len, range, errorHandler);
    }

    public final void accumulateFlag(CellReference reference, Expression expr, FlagHolder flagHolder, int idx, int len, ValueList range, CellError errorHandler) {
        this.function.evaluateBoolean(reference, expr, flagHolder, idx, this, range, errorHandler);
    }

    public final void accumulateError(CellReference reference, Expression expr, ErrorHolder errorHolder, int idx, int len, ValueList range, CellError errorHandler) {
        this.function.evaluateError(reference, expr, errorHolder, idx, len, this, range, errorHandler);
    }
}
