/*
 * Spreadsheet UPPER with exactly one argument. onComputed dereferences the argument, evaluates it
 * as text, upper-cases it and caches a TextValue. If the argument is an error, or evaluation
 * yields null, it caches an invalid-value ErrorValue instead.
 */
package formula;

public final class UpperFunction extends SpreadsheetFunction {
    public UpperFunction() {
        super(FunctionCategory.STRING, FormulaFunction._fn_upper, new StringValue("UPPER"), CellType._ct_text, NumberDataType._dt_general, 1, 1,
                new StringValue("The UPPER() function converts all the letters in a text string to upper case."));
        this.stale = true;
    }

    @Override
    public final SpreadsheetFunction createInstance() {
        return new UpperFunction();
    }

    @Override
    public final void onComputed(CellReference ref, ArgList args, ValueList expected) {
        // The result type starts as error and switches to text only once the argument passes the
        // error check.
        this.resultType = CellType._ct_error_value;
        WorksheetError errorType = WorksheetError._wse_invalid_value;
        Expression arg = (Expression)CurrencyData.getRecord(args, 0);
        if(!FormulaFunctions.isError(arg, ref)) {
            this.resultType = CellType._ct_text;
            Expression resolved = FormulaFunctions.dereference(arg, ref);
            CellError error = new CellError();
            StringValue text;
            if(resolved != null) {
                text = resolved.evaluateValue(ref, TriBool._invalid_bool, expected, error);
            } else {
                // A null dereference is treated as empty text, so the result is an empty
                // upper-cased string rather than an error.
                text = CurrencyData.emptyText();
            }

            if(text != null) {
                StringValue upper = text.toUpperCase();
                this.cachedResult = new TextValue(null, upper, false);
                // The evaluated text is released once upper-cased, and the cache holds only the
                // upper-cased value.
                text.release();
            } else {
                this.resultType = CellType._ct_error_value;
            }

            error.release();
        }

        // Any path that did not set cachedResult ends here with the invalid-value error.
        if(this.cachedResult == null) {
            this.cachedResult = new ErrorValue(null, errorType);
        }
    }
}
