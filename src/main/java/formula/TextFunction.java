/*
 * Implements the spreadsheet T() function over one argument. onComputed dereferences the argument
 * against the calling cell, then caches the text of a text operand, an empty string for any other
 * non-error type, or the operand's own error, setting resultType to match.
 */
package formula;

public final class TextFunction extends SpreadsheetFunction
{
    public TextFunction() {
        super(FunctionCategory.STRING, FormulaFunction._fn_t, new StringValue("T"), CellType._ct_text, NumberDataType._dt_general, 1, 1, new StringValue("The T() function checks whether a value is text and returns the text if it is and the empty string if it is not."));
        this.stale = true;
        this.argMode = ArgKinds.VALUE;
    }
    
    @Override
    public final SpreadsheetFunction createInstance() {
        return new TextFunction();
    }
    
    @Override
    public final void onComputed(final CellReference cellref, final ArgList arglist, final ValueList cellarray) {
        Expression expr = (Expression)CurrencyData.itemAt(arglist, 0);
        expr = FormulaFunctions.dereferenceOperand(expr, cellref);
        final CellType type = FormulaFunctions.getOperandType(expr, cellref, cellarray);
        // An error operand passes through as itself; otherwise a number such as 5 yields empty
        // text, while "abc" yields "abc".
        if (type != CellType._ct_error_value) {
            this.resultType = CellType._ct_text;
            StringValue string;
            if (type == CellType._ct_text) {
                // The error holder is scratch: it is released right after the read, so any error
                // it recorded is not used.
                final CellError error = new CellError();
                string = FormulaFunctions.getOperandText(expr, cellref, TriBool._invalid_bool, cellarray, error);
                error.release();
            }
            else {
                string = CurrencyData.getEmptyString();
            }
            this.cachedResult = new TextValue(null, string, false);
            if (string != null) {
                string.release();
            }
        }
        else {
            this.resultType = CellType._ct_error_value;
            final WorksheetError errcode = expr.getError(cellref, cellarray);
            this.cachedResult = new ErrorValue(null, errcode);
        }
    }
}
