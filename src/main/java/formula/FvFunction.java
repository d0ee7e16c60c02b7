/*
 * Implements the FV spreadsheet function, with 3 and 5 passed to the constructor. onComputed
 * checks the arguments first and caches an invalid-value error if any is a multi-cell range or
 * text that cannot be read as a number. evaluateNumeric expects one call per argument on the
 * shared PmtArguments from createEvaluator. Each call stores its value by position, and the call
 * for the last argument computes the result with CurrencyData.futureValue.
 */
package formula;

public final class FvFunction extends SpreadsheetFunction {
    public FvFunction() {
        super(FunctionCategory.FINANCIAL, FormulaFunction._fn_fv, new StringValue("FV"), CellType._ct_number, NumberDataType._dt_general, 3, 5, new StringValue("The FV() function returns the future value of an investment."));
        stale = true;
    }

    @Override
    public final SpreadsheetFunction createInstance() {
        return new FvFunction();
    }

    @Override
    public final ProxyCell createEvaluator(CellReference cellRef, ArgList args, int index) {
        return new PmtArguments(this, args);
    }

    @Override
    public final void onComputed(CellReference cellRef, ArgList args, ValueList values) {
        CellError err = new CellError();
        // Starts as a number result; the loop stops at the first bad argument, and only that case
        // caches an error.
        resultType = CellType._ct_number;
        WorksheetError invalid = WorksheetError._wse_invalid_value;

        int count = CurrencyData.size(args);
        for (int i = 0; i < count; i++) {
            Expression arg = CurrencyData.getItem(args, i);

            if (FormulaFunctions.isMultiCellRange(arg, cellRef)) {
                resultType = CellType._ct_error_value;
                break;
            }

            // text arguments are only accepted when they can be read as numbers
            Expression deref = FormulaFunctions.dereferenceOperand(arg, cellRef);
            if (FormulaFunctions.getOperandType(deref, cellRef, values) == CellType._ct_text && !FormulaFunctions.canReadAsNumber(deref, cellRef, true, values, err)) {
                resultType = CellType._ct_error_value;
                break;
            }
        }

        if (resultType == CellType._ct_error_value) {
            cachedResult = new ErrorValue(null, invalid);
        }

        // err only collects conversion errors from canReadAsNumber, and it is released before
        // returning.
        err.release();
    }

    @Override
    public final void evaluateNumeric(CellReference cellRef, Expression arg, Accumulator acc, int argIndex, int argCount, ProxyCell cell, ValueList values, CellError err) {
        // cell must be the PmtArguments created by createEvaluator, or the cast fails.
        PmtArguments pmt = (PmtArguments)cell;

        Expression deref = FormulaFunctions.dereferenceOperand(arg, cellRef);
        // A null operand leaves this position's value in pmt unchanged; if it is the last
        // argument, no result is computed.
        if (deref != null) {
            double result = FormulaFunctions.getOperandNumber(deref, cellRef, values, err);

            if (argIndex == 0) {
                pmt.rate = result;
            } else if (argIndex == 1) {
                pmt.periods = result;
            } else if (argIndex == 2) {
                pmt.spareAmount = result;
            } else if (argIndex == 3) {
                pmt.presentValue = result;
            } else if (argIndex == 4) {
                // Only exactly 1.0 sets dueAtStart; values such as 2 or 0.5 leave it false.
                pmt.dueAtStart = result == 1.0;
            }

            // Runs only on the last argument. With 3 arguments, presentValue and dueAtStart keep
            // whatever pmt already held.
            if (argIndex == argCount - 1) {
                double rate = pmt.rate;
                double periods = pmt.periods;
                double spare = pmt.spareAmount;
                double present = pmt.presentValue;
                boolean dueAtStart = pmt.dueAtStart;

                // Zero periods sets a divide-by-zero error instead of a result. A null acc skips
                // storing the result.
                if (periods != 0.0) {
                    if (acc != null) {
                        acc.total = CurrencyData.futureValue(rate, periods, spare, present, dueAtStart);
                    }
                } else {
                    err.errorType = WorksheetError._wse_div_by_zero;
                }
            }
        }
    }
}
