package formula;

/**
 * Forwards every evaluation to the wrapped function. Numeric, boolean and error evaluation pass
 * this proxy along; string evaluation does not.
 */
public class ProxyCell extends ArgumentCallback {
    private SpreadsheetFunction function = null;
    public ArgList cell = null;

    public ProxyCell(SpreadsheetFunction spreadsheetFunction, ArgList cellList) {
        this.function = spreadsheetFunction;
        this.cell = cellList;
    }

    @Override
    public final void evaluateNumeric(CellReference reference, Expression expr, Accumulator accumulator, int idx, int len, ValueList range, CellError errorHandler) {
        this.function.evaluateNumeric(reference, expr, accumulator, idx, len, this, range, errorHandler);
    }

    @Override
    public final void evaluateString(CellReference reference, Expression expr, TextBuffer textBuffer, int idx, int len, ValueList range, CellError errorHandler) {
        this.function.evaluateString(reference, expr, textBuffer, idx, len, range, errorHandler);
    }

    @Override
    public final void evaluateBoolean(CellReference reference, Expression expr, FlagHolder flagHolder, int idx, int len, ValueList range, CellError errorHandler) {
        this.function.evaluateBoolean(reference, expr, flagHolder, idx, this, range, errorHandler);
    }

    @Override
    public final void evaluateError(CellReference reference, Expression expr, ErrorHolder errorHolder, int idx, int len, ValueList range, CellError errorHandler) {
        this.function.evaluateError(reference, expr, errorHolder, idx, len, this, range, errorHandler);
    }
}
