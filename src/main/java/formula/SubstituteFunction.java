/*
 * Implements the SUBSTITUTE spreadsheet function over a source text, the text to find, a
 * replacement and an optional occurrence number. onComputed dereferences the operands, checks the
 * occurrence number, locates that one occurrence and replaces it in a copy of the source. It
 * caches either a text result or an invalid-value error, and createEvaluator pairs the function
 * with a SubstituteEvaluator.
 */
package formula;

public final class SubstituteFunction extends SpreadsheetFunction {
    public SubstituteFunction() {
        super(FunctionCategory.STRING, FormulaFunction._fn_substitute,
                new StringValue("SUBSTITUTE"), CellType._ct_text, NumberDataType._dt_general, 3, 4,
                new StringValue("The SUBSTITUTE() function replaces an occurrence of one string with another."));
        this.stale = true;
        this.argMode = ArgKinds.VALUES;
    }

    @Override
    public final SpreadsheetFunction createInstance() {
        return new SubstituteFunction();
    }

    @Override
    public final ProxyCell createEvaluator(CellReference cell, ArgList args, int flags) {
        return new SubstituteEvaluator(this, args);
    }

    @Override
    public final void onComputed(CellReference cell, ArgList args, ValueList valueList) {
        // The result type starts as an error and switches to text only after the occurrence check
        // passes; any earlier exit ends in the invalid-value error below.
        this.resultType = CellType._ct_error_value;
        WorksheetError error = WorksheetError._wse_invalid_value;
        Expression textArg = FormulaFunctions.dereferenceOperand((Expression) CurrencyData.argAt(args, 0), cell);
        Expression oldTextArg = FormulaFunctions.dereferenceOperand((Expression) CurrencyData.argAt(args, 1), cell);
        Expression newTextArg = FormulaFunctions.dereferenceOperand((Expression) CurrencyData.argAt(args, 2), cell);
        Expression instanceArg = FormulaFunctions.dereferenceOperand((Expression) CurrencyData.argOrNull(args, 3), cell);
        CellError status = new CellError();
        // A fourth argument that cannot be read as a number, or one that is a logical value, falls
        // through to the error result.
        if (FormulaFunctions.canReadAsNumber(instanceArg, cell, true, valueList, status)) {
            CellType instanceType = instanceArg != null ? instanceArg.getValueType(cell, valueList) : CellType._ct_empty;
            if (instanceType != CellType._ct_logical) {
                // An omitted fourth argument counts as 1, meaning the first occurrence. The int
                // cast truncates, so 2.9 becomes 2 and 0.5 becomes 0, and 0 fails the check below.
                int instance = (int) (instanceArg != null ? instanceArg.getNumber(cell, valueList, status) : (double) 1);
                if (instance > 0) {
                    this.resultType = CellType._ct_text;
                    StringValue text = FormulaFunctions.getOperandText(textArg, cell, TriBool._invalid_bool, valueList, status);
                    StringValue oldText = FormulaFunctions.getOperandText(oldTextArg, cell, TriBool._invalid_bool, valueList, status);
                    int oldLength = CurrencyData.lengthOrZero(oldText);

                    // Find the requested occurrence of the old text.
                    int index;
                    // Each match found decrements instance, and the loop stops when instance
                    // reaches 0 or no match remains. For example, with text a-b-c, old text - and
                    // instance 2, the first match is at 1 and instance drops to 1; the next search
                    // starts at 2 and finds 3, instance drops to 0, and index ends as 3.
                    for (index = CurrencyData.indexOfFrom(text, oldText, 0);
                         index != -1 && --instance > 0; index = CurrencyData.indexOfFrom(text, oldText, index + oldLength)) {
                    }

                    TextBuffer result = CurrencyData.newBuilderFrom(text, true);
                    // If the occurrence was not found, the unchanged copy of the text becomes the
                    // result; the replacement operand is evaluated only when a match exists.
                    if (index != -1) {
                        StringValue newText = FormulaFunctions.getOperandText(newTextArg, cell, TriBool._invalid_bool, valueList, status);
                        CurrencyData.replace(result, index, oldLength, newText);
                        if (newText != null) {
                            newText.release();
                        }
                    }

                    // After the TextValue is built, the working buffer and both operand strings
                    // are released.
                    this.cachedResult = new TextValue(null, result, false);
                    if (result != null) {
                        result.release();
                    }

                    if (text != null) {
                        text.release();
                    }

                    if (oldText != null) {
                        oldText.release();
                    }
                }
            }
        }

        // Any path that never built a text result ends here with an invalid-value error.
        if (this.cachedResult == null) {
            this.cachedResult = new ErrorValue(null, error);
        }

        status.release();
    }
}
