/*
 * Implements RATE with three to six arguments. onComputed pre-checks the arguments and caches an
 * error value when one is bad. evaluateNumeric is called once per argument index and stores each
 * value into the shared PmtArguments. When the last argument arrives, it computes the rate through
 * CurrencyData.ratePerPeriod, and the result carries a percentage format.
 */
package formula;

/*
Function:
    RATE
Arguments:
    Periods (required)
    Spare Amount (required)
    Present Value (required)
    Future Value (optional)
    Due To Start (optional)
    Rate (optional)
*/

public final class RateFunction extends SpreadsheetFunction {
    public RateFunction() {
        super(FunctionCategory.FINANCIAL, FormulaFunction._fn_rate,
            new StringValue("RATE"),
            CellType._ct_number, NumberDataType._dt_general, 3, 6,
            new StringValue("The RATE() function returns the interest rate per period of a loan or an investment.")
        );
        this.stale = true;
        this.format = FormatSpec.createPercentage(0);
    }
    
    @Override
    public final SpreadsheetFunction createInstance() {
        return new RateFunction();
    }
    
    @Override
    public final ProxyCell createEvaluator(final CellReference cellRef, final ArgList args, final int mode) {
        return new PmtArguments(this, args);
    }
    
    @Override
    public final void onComputed(final CellReference cellRef, final ArgList args, final ValueList valueList) {
        CellError cellError = new CellError();
        // resultType is reset on each computation, so an error from an earlier run does not carry
        // over.
        resultType = CellType._ct_number;
        // The default error is an invalid value, and only a zero period count switches it to an
        // invalid number.
        WorksheetError errorResult = WorksheetError._wse_invalid_value;
        final int argc = CurrencyData.sizeOf(args);
        for (int index=0; index<argc; index++) {
            final Expression arg = (Expression)CurrencyData.argAt(args, index);
            // A multi-cell range in any argument position produces an error.
            if (FormulaFunctions.isMultiCellRange(arg, cellRef)) {
                resultType = CellType._ct_error_value;
                break;
            } else {
                final Expression operand0 = FormulaFunctions.dereferenceOperand(arg, cellRef);
                CellType operandType = FormulaFunctions.getOperandType(operand0, cellRef, valueList);
                if (operandType == CellType._ct_text) {
                    // Text that satisfies canReadAsNumber passes on without further checks.
                    if (!FormulaFunctions.canReadAsNumber(operand0, cellRef, true, valueList, cellError)) {
                        resultType = CellType._ct_error_value;
                        break;
                    }
                } else if (index == 0) {
                    double doubleValue = FormulaFunctions.getOperandNumber(operand0, cellRef, valueList, cellError);
                    if (CurrencyData.isZeroDouble(doubleValue)) {
                        resultType = CellType._ct_error_value;
                        errorResult = WorksheetError._wse_invalid_number;
                        break;
                    }
                }
            }
        }
        // cachedResult is set only on error; otherwise it is left unchanged by this method.
        if (resultType == CellType._ct_error_value) {
            this.cachedResult = new ErrorValue(null, errorResult);
        }
        cellError.release();
    }
    
    @Override
    public final void evaluateNumeric(final CellReference cellRef, final Expression expr, final Accumulator accumulator,
    final int index, final int count, ProxyCell proxyCell, final ValueList valueList, final CellError cellError) {
        // The proxy must be the PmtArguments built by createEvaluator, or this cast throws
        // ClassCastException.
        final PmtArguments pmt = (PmtArguments)proxyCell;
        final Expression operand = FormulaFunctions.dereferenceOperand(expr, cellRef);
        // A null operand stores nothing, and it also skips the final computation even when it is
        // the last argument.
        if (operand != null) {
            double value = FormulaFunctions.getOperandNumber(operand, cellRef, valueList, cellError);
            if (index == 0) {
                pmt.periods = value;
            } else if (index == 1) {
                pmt.spareAmount = value;
            } else if (index == 2) {
                pmt.presentValue = value;
            } else if (index == 3) {
                pmt.futureValue = value;
            } else if (index == 4) {
                // Only exactly 1.0 counts as due at the start; 2 or 0.5 give false.
                pmt.dueAtStart = value == 1.0;
            } else if (index == 5) {
                pmt.rate = value;
            }
            // The computation runs at the last supplied index, so every earlier argument must
            // already be stored. Omitted optional arguments keep whatever PmtArguments holds.
            if (index == (count - 1)) {
                final double periods = pmt.periods;
                final double spareAmount = pmt.spareAmount;
                final double presentValue = pmt.presentValue;
                final double futureValue = pmt.futureValue;
                final boolean dueAtStart = pmt.dueAtStart;
                final double rate = pmt.rate;
                // Zero periods gives a divide-by-zero error here, even though onComputed also
                // checks for this case.
                if (periods == 0.0) {
                    cellError.errorType = WorksheetError._wse_div_by_zero;
                } else if (accumulator != null) {
                    accumulator.total = CurrencyData.ratePerPeriod(periods, spareAmount, presentValue, futureValue, dueAtStart, rate);
                }
            }
        }
    }
}
