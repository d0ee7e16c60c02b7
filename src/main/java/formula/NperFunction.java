/*
 * Implements NPER(), the number of payment periods for a constant rate and payment. onComputed
 * first checks the arguments and sets a #VALUE! error for a multi-cell range or for text that
 * cannot be read as a number. evaluateNumeric is then called per argument, stores each value in
 * the PmtArguments object from createEvaluator, and solves once the last argument arrives.
 */
package formula;

public final class NperFunction extends SpreadsheetFunction
{
    public NperFunction()
    {
        super(FunctionCategory.FINANCIAL, FormulaFunction._fn_nper, new StringValue("NPER"), CellType._ct_number,
                NumberDataType._dt_general, 3, 5, new StringValue("The NPER() function returns the number of periods for an " + 
                        "investment based on periodic constant payments and a constant interest rate."));

        stale = true;
    }


    @Override
    public final SpreadsheetFunction createInstance()
    {
        return new NperFunction();
    }


    @Override
    public final ProxyCell createEvaluator(CellReference at, ArgList args, int maxLoop)
    { 
        // Each evaluation gets its own PmtArguments, which carries rate, payment, present value,
        // future value and timing between the per-argument calls.
        return new PmtArguments(this, args);
    }


    @Override
    public final void onComputed(CellReference at, ArgList args, ValueList agent)
    {
        CellError error = new CellError();
        this.resultType = CellType._ct_number;
        // Every failure found in this method is reported as #VALUE!, because wse is never changed.
        WorksheetError wse = WorksheetError._wse_invalid_value;
        int argCount = CurrencyData.argCount(args);

        for (int i = 0; i < argCount; i++)
        {
            Expression operand = CurrencyData.argAt(args, i);

            // A range covering more than one cell makes the whole call an error, and the loop
            // stops at the first bad argument.
            if (FormulaFunctions.isMultiCellRange(operand, at))
            {
                this.resultType = CellType._ct_error_value;
                break;
            }

            operand = FormulaFunctions.dereferenceOperand(operand, at);
            CellType valueType = FormulaFunctions.getOperandType(operand, at, agent);

            if (valueType == CellType._ct_text)
                if (!FormulaFunctions.canReadAsNumber(operand, at, true, agent, error))
                {
                    this.resultType = CellType._ct_error_value;
                    break;
                }
        }

        // On success cachedResult is not set here; the number comes from evaluateNumeric.
        if (this.resultType == CellType._ct_error_value)
            this.cachedResult = new ErrorValue(null, wse);

        error.release();
    }
    

    @Override
    public final void evaluateNumeric(CellReference at, Expression parent, Accumulator result, int argNo, int argCount,
                                ProxyCell proxy, ValueList context, CellError error)
    {
        PmtArguments pi_own = (PmtArguments) proxy;
        Expression operand = FormulaFunctions.dereferenceOperand(parent, at);

        if (operand != null)
        {
            double value = FormulaFunctions.getOperandNumber(operand, at, context, error);

            if (argNo == 0)
                pi_own.rate = value;
            else if (argNo == 1)
            {
                // A rate and payment that are both zero would divide by zero in the zero-rate
                // formula, so the error is flagged as soon as the payment is known.
                if ((pi_own.rate == 0.0) && (value == 0.0))
                    error.errorType = WorksheetError._wse_div_by_zero;

                pi_own.spareAmount = value;
            }
            else if (argNo == 2)
                pi_own.presentValue = value;
            else if (argNo == 3)
                pi_own.futureValue = value;
            else if (argNo == 4)
                pi_own.dueAtStart = value == 1.0;

            // The computation uses the slots as they have been filled by the time this last
            // argument arrives.
            if (argNo == argCount - 1) // if last argument  ...
            {
                double rate = pi_own.rate;
                double pmt = pi_own.spareAmount;
                double pv = pi_own.presentValue;
                double fv = pi_own.futureValue;
                // Only a fifth argument of exactly 1.0 means payment at the start of a period; any
                // other value means the end. With three or four arguments, the unsent slots keep
                // whatever the PmtArguments holds.
                int type = pi_own.dueAtStart ? 1 : 0;

                if ((rate > -1.0) && (rate != 0.0))
                {
                    // Solves nper = ln(num / den) / ln(1 + rate). For example, rate 0.1, pmt -100,
                    // pv 500, fv 0 and type 0 give temp = -100, num = -100 and den = -50. The
                    // ratio is 2, so nper = ln 2 / ln 1.1 ≈ 7.27.
                    double temp = ((double)type * rate + 1.0) * pmt;
                    double num = temp - fv * rate;
                    double den = temp + pv * rate;

                    if (den == 0.0)
                        error.errorType = WorksheetError._wse_div_by_zero;
                    else if (num == 0.0)
                        error.errorType = WorksheetError._wse_invalid_number;
                    else
                    {
                        // num / den must be positive for the logarithm, so opposite signs give
                        // #NUM!. A num of zero was already rejected because ln 0 is undefined.
                        if (((den < 0.0) && (num > 0.0)) 
                                || ((den > 0.0) && (num < 0.0)))
                            error.errorType = WorksheetError._wse_invalid_number;
                        else if (result != null)
                            result.total = MathUtil.ln(num / den) / MathUtil.ln(rate + 1.0);
                    }
                }
                else
                {
                    // A rate at or below -1 leaves ln(rate + 1) undefined and gives #NUM!. A zero
                    // rate uses the linear form; for example, pv 500, fv 0 and pmt -100 give (-500
                    // - 0) / -100 = 5 periods.
                    if (rate == 0.0)
                    {
                        if (result != null)
                            result.total = (-pv - fv) / pmt;
                    }
                    else
                        error.errorType = WorksheetError._wse_invalid_number;
                }
            }
        }
    }
}
