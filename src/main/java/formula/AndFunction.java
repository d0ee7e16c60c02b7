/*
 * Computes a spreadsheet logical AND over any number of arguments by combining the boolean value
 * of every logical or number operand into one result. Reference arguments are expanded cell by
 * cell, while direct text arguments count only when they can stand as a condition. The outcome is
 * cached as a logical literal, or as an invalid-value error when no usable operand was found.
 */
package formula;

public final class AndFunction extends SpreadsheetFunction {
    public AndFunction() {
        super(FunctionCategory.LOGICAL, FormulaFunction._fn_and, new StringValue("AND"), CellType._ct_logical, NumberDataType._dt_general, 1, Integer.MAX_VALUE, new StringValue("The AND() function performs a logical AND operation on all arguments."));
        this.stale = true;
        this.argMode = ArgKinds.VARIADIC;
    }

    @Override
    public final SpreadsheetFunction createInstance() {
        return new AndFunction();
    }

    @Override
    public final ProxyCell createEvaluator(final CellReference context, final ArgList args, final int concurrent) {
        return new ProxyCell(this, args);
    }

    @Override
    public final void onComputed(final CellReference context, final ArgList args, final ValueList arrayVals) {
        // Starts as an error type and becomes logical only when at least one operand was combined.
        this.resultType = CellType._ct_error_value;
        final WorksheetError errVal = WorksheetError._wse_invalid_value;
        // Scratch error slot handed to every helper call and released once at the end.
        final CellError dumError = new CellError();
        boolean result = true;
        boolean sawLogical = false;
        for (int argCount = CurrencyData.sizeOf(args), j = 0; j < argCount; ++j) {
            final Expression arg = (Expression) CurrencyData.itemAt(args, j);
            // Inside references only logical or number cells take part, and text, empty or other
            // cells are skipped without affecting the result. A range holding no such cell leaves
            // sawLogical unchanged.
            if (arg instanceof CellRef2 || arg instanceof AreaRef || arg instanceof CellRangeGroup) {
                final int rowCount = arg.cellCount(context);
                for (int row = 0; row < rowCount; ++row) {
                    final Expression val = arg.getCellAt(row, context, dumError);
                    final CellType oprndType = FormulaFunctions.getOperandType(val, context, arrayVals);
                    if (oprndType == CellType._ct_logical || oprndType == CellType._ct_number) {
                        final boolean oprnd = FormulaFunctions.getOperandBoolean(val, context, arrayVals, dumError);
                        result = (result && oprnd);
                        sawLogical = true;
                    }
                }
            }
            else {
                final CellType oprndType2 = FormulaFunctions.getOperandType(arg, context, arrayVals);
                if (oprndType2 == CellType._ct_logical || oprndType2 == CellType._ct_number) {
                    sawLogical = true;
                    final boolean boolVal = FormulaFunctions.getOperandBoolean(arg, context, arrayVals, dumError);
                    result = (result && boolVal);
                }
                else if (oprndType2 == CellType._ct_text) {
                    // A text argument that cannot stand as a condition clears sawLogical and stops
                    // the loop, so the whole call yields the error even if earlier arguments were
                    // TRUE.
                    if (!FormulaFunctions.canStandAsCondition(arg, context, arrayVals, dumError)) {
                        sawLogical = false;
                        break;
                    }
                    sawLogical = true;
                    final boolean boolVal = FormulaFunctions.getOperandBoolean(arg, context, arrayVals, dumError);
                    result = (result && boolVal);
                }
            }
        }
        // Example: a single range whose cells are all text leaves sawLogical false and gives the
        // invalid-value error.
        if (sawLogical) {
            this.resultType = CellType._ct_logical;
            this.cachedResult = new LogicalLiteral(null, result);
        }
        else {
            this.cachedResult = new ErrorValue(null, errVal);
        }
        dumError.release();
    }
}
