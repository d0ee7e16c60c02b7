/*
 * Spreadsheet TRIM function: it turns its single argument into text, collapses runs of spaces
 * inside it and caches the text as the result, or caches an invalid-value error when the argument
 * is an error.
 */
package formula;

public final class TrimFunction extends SpreadsheetFunction {

    public TrimFunction() {
        super(FunctionCategory.STRING, FormulaFunction._fn_trim, new StringValue("TRIM"), CellType._ct_text, NumberDataType._dt_general, 1, 1, new StringValue("The TRIM() function removes all spaces from a text string except single spaces between words."));
        stale = true;
    }

    @Override
    public final SpreadsheetFunction createInstance() {
        return new TrimFunction();
    }

    @Override
    public final void onComputed(CellReference p_ref, ArgList p_args, ValueList p_values) {
        WorksheetError error = WorksheetError._wse_invalid_value;

        // The result type starts as an error and becomes text only once the argument is known not
        // to be an error.
        resultType = CellType._ct_error_value;

        Expression ex = (Expression) CurrencyData.getItem(p_args, 0);

        if (!FormulaFunctions.isError(ex, p_ref)) {
            resultType = CellType._ct_text;
            ex = FormulaFunctions.resolve(ex, p_ref);
            CellError cell = new CellError();
            StringValue sv = FormulaFunctions.toText(ex, p_ref, TriBool._invalid_bool, p_values, cell);
            StringValue trimmed = collapseSpaces(sv);
            cachedResult = new TextValue(null, trimmed, false);
            // Both strings are released only after the TextValue has been built from trimmed.
            if (trimmed != null) trimmed.release();
            if (sv != null) sv.release();
            cell.release();
        }

        // When the argument is an error no text is built, so an invalid-value error is stored if
        // no cached result exists.
        if (cachedResult == null)
            cachedResult = new ErrorValue(null, error);

    }

    // Walks backwards and drops every space that follows another space.
    private static StringValue collapseSpaces(StringValue p_sv) {
        TextBuffer buffer = CurrencyData.toBuffer(p_sv, true);
        CurrencyData.trim(buffer);
        int slen = CurrencyData.length(buffer);
        boolean space = false;
        char c;
        // Going from the end keeps the indexes below slen in place after a removal. For "a   b",
        // index 3 sets the flag and indexes 2 and 1 are removed, giving "a b".
        while (--slen >= 0) {
            c = CurrencyData.charAt(buffer, slen);
            if (c == ' ') {
                if (space) {
                    CurrencyData.remove(buffer, slen, 1);
                } else
                    space = true;
            } else
                space = false;
        }
        return buffer;
    }

}
