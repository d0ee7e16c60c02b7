/*
 * Implements both NPV() and XNPV(), chosen by the FormulaFunction passed in and kept in
 * functionName. For NPV, the first numeric value read is the rate, and each later value is a cash
 * flow discounted by one more period. For XNPV, the rate is followed by equal-sized lists of
 * amounts and dates, each amount discounted by elapsed days over 365. onComputed does all the work
 * in one pass and stores either the total or an ErrorValue in cachedResult.
 */
package formula;

public final class NpvFunction extends SpreadsheetFunction
{
    public NpvFunction(FormulaFunction name)
    {
        // The base gets a 2 to 255 argument range and the XNPV description; the switch below sets
        // the label and description for each variant.
        super(FunctionCategory.FINANCIAL, name, null, CellType._ct_number, NumberDataType._dt_general, 2, 255,
                new StringValue("The XNPV() function returns the net present value for a schedule of cash flows."));

        switch (name)
        {
        case _fn_npv:
            this.setLabel(new StringValue("NPV"));
            this.setAltLabel(new StringValue("The NPV() function returns the net present value of an investment " + 
                    "based on a discount rate and a series of future payments (negative values) and income (positive values)."));
            // Only NPV gets a currency result format: two decimals, a locale-specific symbol and a
            // minus sign for negatives.
            this.format = FormatSpec.createCurrency(2, CurrencyFormat.currency_locale_specific, NegativeNumberStyle._nfns_minus);
            break;

        case _fn_xnpv:
            this.setLabel(new StringValue("XNPV"));
            this.setAltLabel(new StringValue("The XNPV() function returns the net present value for a schedule of cash flows."));
            // XNPV takes exactly three arguments: rate, amounts and dates.
            this.minArgs = 3;
            this.maxArgs = 3;
            break;
        }

        stale = true;
        argMode = ArgKinds.ARG_KIND_E;
    }


    @Override
    public final SpreadsheetFunction createInstance() 
    {
        // Passing functionName keeps the NPV or XNPV variant in the new instance.
        return new NpvFunction(functionName);
    }


	@Override
	public final void onComputed(CellReference at, ArgList args, ValueList values) 
	{
	    CellError error = new CellError();
	    this.resultType = CellType._ct_number;
	    WorksheetError wse = WorksheetError._wse_invalid_value;
	    double rate = 0;
	    double period = 0;
	    double pmt = 0;
	    double discountedValue = 0;
	    double amount = 0;
	    double paymentDate = 0;
	    // rateIsFirst makes the first accepted value the rate, wherever it appears. period counts
	    // the cash flows so far and serves as the discount exponent.
	    boolean rateIsFirst = true;

        if (functionName == FormulaFunction._fn_npv)
	    {
            int argCount = CurrencyData.argCount(args);
            period = 0;
            pmt = 0;

            for (int i = 0; i < argCount; i++)
            {
                Expression arg = CurrencyData.argAt(args, i);

                // Inside a range, only number cells and text cells readable as numbers count.
                // Empty, logical and other cells are skipped without using up a period.
                if (FormulaFunctions.isMultiCellRange(arg, at))
                {
                    int cellCount = arg.cellCount(at);

                    for (int cellEvaluating = 0; cellEvaluating < cellCount; cellEvaluating++)
                    {
                        Expression cellOperand = FormulaFunctions.offsetOperand(arg, cellEvaluating, at);
                        CellType type = cellOperand != null ? cellOperand.getValueType(at, values) : CellType._ct_empty;

                        if (((type == CellType._ct_text) && FormulaFunctions.canReadAsNumber(cellOperand, at, 
                                true, values, error)) || (type == CellType._ct_number))
                        {
                            if (rateIsFirst == true)
                            {
                                // If the first counted cell is text, the rate becomes 0; only a
                                // number cell supplies its value as the rate.
                                rate = (type == CellType._ct_number) ? FormulaFunctions.getOperandNumber(cellOperand, at, values, error) : 0;
                                rateIsFirst = false;
                            }
                            else
                            {
                                // a matching text cell pays the number it reads as
                                pmt = FormulaFunctions.getOperandNumber(cellOperand, at, values, error);
                                period++;
                                // For example, rate 0.1 followed by cash flows 110 and 121 gives
                                // 110 / 1.1 + 121 / 1.21 = 100 + 100 = 200.
                                discountedValue += (pmt/(MathUtil.pow((1.0 + rate), period)));
                            }
                        }
                    }
                }
                else
                {
                    Expression operand = FormulaFunctions.dereferenceOperand(arg, at);
                    CellType type = FormulaFunctions.getOperandType(operand, at, values);

                    // A single argument may be a number, a logical, empty or number-readable text;
                    // anything else ends the loop with #VALUE!.
                    if (!((type == CellType._ct_text) && FormulaFunctions.canReadAsNumber(operand, at, 
                            true, values, error)) && (type != CellType._ct_number) && (type != CellType._ct_logical)
                            && (type != CellType._ct_empty))
                    {
                        this.resultType = CellType._ct_error_value;
                        wse = WorksheetError._wse_invalid_value;
                        break;
                    }

                    // Text reached through a CellRef2 is rejected even when it reads as a number,
                    // unlike text inside a multi-cell range.
                    if ((type == CellType._ct_text) && operand instanceof CellRef2)
                    {
                        this.resultType = CellType._ct_error_value;
                        wse = WorksheetError._wse_invalid_value;
                        break;
                    }

                    // Accepted logical and empty values are read as numbers, and after the rate
                    // each one advances the period like any other cash flow.
                    if (rateIsFirst == true)
                    {
                        rate = FormulaFunctions.getOperandNumber(operand, at, values, error);
                        rateIsFirst = false;
                    }
                    else
                    {
                        pmt = FormulaFunctions.getOperandNumber(operand, at, values, error);
                        period++;
                        discountedValue += (pmt/(MathUtil.pow((1.0 + rate), period)));
                    }
                }
            }
	    }
	    else
	    { // XNPV: if refs, must be a single cell only.
	        Expression arg0 = CurrencyData.argAt(args, 0);

            if (FormulaFunctions.isMultiCellRange(arg0, at))
            {
                this.resultType = CellType._ct_error_value;
            }
            else
            {
                Expression operand = FormulaFunctions.dereferenceOperand(arg0, at);
                // For the rate, unreadable text or a logical gives #VALUE! and empty gives #NUM!.
                // Number-readable text that comes through a CellRef2 also gives #VALUE!.
                CellType type = operand != null ? operand.getValueType(at, values) : CellType._ct_empty;

                if (((type == CellType._ct_text) && FormulaFunctions.canReadAsNumber(operand, at, 
                        true, values, error)) || (type == CellType._ct_number))
                {
                    if ((type == CellType._ct_text) && operand instanceof CellRef2)
                    {
                        this.resultType = CellType._ct_error_value;
                        wse = WorksheetError._wse_invalid_value;
                    }
                    else
                        rate = FormulaFunctions.getOperandNumber(operand, at, values, error);
                }
                else if (type == CellType._ct_text)
                {
                    this.resultType = CellType._ct_error_value;
                }
                else if (type == CellType._ct_logical)
                {
                    this.resultType = CellType._ct_error_value;
                }
                else if (type == CellType._ct_empty)
                {
                    this.resultType = CellType._ct_error_value;
                    wse = WorksheetError._wse_invalid_number;
                }
            }

            if (this.resultType != CellType._ct_error_value)
            {
                Expression arg1 = CurrencyData.argAt(args, 1);
                CellType arg1_valueType  = arg1.getValueType(at, values);

                Expression arg2 = CurrencyData.argAt(args, 2);
                CellType arg2_valueType = arg2.getValueType(at, values);

                int firstCellCount = arg1.cellCount(at);
                int arg2_evaluatingCellCount = arg2.cellCount(at);

                // Amounts and dates are paired by position, so lists of different lengths give
                // #NUM! without discounting anything.
                if (firstCellCount != arg2_evaluatingCellCount)
                {
                    this.resultType = CellType._ct_error_value;
                    wse = WorksheetError._wse_invalid_number;
                    discountedValue = 0.0;
                }
                else
                {
                    // the first date of the schedule is the base for discounting
                    Expression operand = FormulaFunctions.dereferenceOperand(arg2, at);
                    CellType list2_valueType = operand != null ? operand.getValueType(at, values) : CellType._ct_empty;

                    // If the base date is unusable, the result is already an error, but the loop
                    // below still runs; its total is discarded when the error result is built.
                    if (((list2_valueType == CellType._ct_text) && FormulaFunctions.canReadAsNumber(operand, at, 
                            true, values, error)) || (list2_valueType == CellType._ct_number))
                    {
                        if ((arg1_valueType == CellType._ct_text) && arg1 instanceof CellRef2)
                        {
                            this.resultType = CellType._ct_error_value;
                            wse = WorksheetError._wse_invalid_value;
                            paymentDate = 0.0;
                        }
                        else
                            paymentDate = MathUtil.floor(FormulaFunctions.getOperandNumber(operand, at, values, error));
                    }
                    else
                    {
                        this.resultType = CellType._ct_error_value;
                        paymentDate = 0.0;
                    }

                    for (int cellEvaluating = 0; cellEvaluating < firstCellCount; cellEvaluating++)
                    {
                        Expression cellOperand0 = FormulaFunctions.offsetOperand(arg1, cellEvaluating, at);
                        CellType list1_valueType = cellOperand0 != null ? cellOperand0.getValueType(at, values)
                                : CellType._ct_empty;
                        Expression cellOperand1 = FormulaFunctions.offsetOperand(arg2, cellEvaluating, at);
                        CellType list2_cellValueType = cellOperand1 != null ? cellOperand1.getValueType(at, values)
                                : CellType._ct_empty;

                        // A pair is used only if both the amount and the date are numbers or
                        // readable text; any other pair is skipped.
                        if ((((list1_valueType == CellType._ct_text) && FormulaFunctions.canReadAsNumber(cellOperand0, at, 
                                true, values, error)) || (list1_valueType == CellType._ct_number))
                                && (((list2_cellValueType == CellType._ct_text) && FormulaFunctions.canReadAsNumber(cellOperand1, at, 
                                        true, values, error)) || (list2_cellValueType == CellType._ct_number)))
                        {
                            // When arg2 is text through a CellRef2, the result becomes #VALUE! and
                            // amount keeps its previous value for this step.
                            if ((arg2_valueType == CellType._ct_text) && arg2 instanceof CellRef2)
                            {
                                this.resultType = CellType._ct_error_value;
                                wse = WorksheetError._wse_invalid_value;
                            }
                            else
                                amount = FormulaFunctions.getOperandNumber(cellOperand0, at, values, error);

                            // The exponent is the days since the base date divided by 365. For
                            // example, rate 0.1 with -1000 on the base day and 1100 on base day +
                            // 365 gives -1000 + 1100 / 1.1 = 0.
                            discountedValue += (amount/ MathUtil.pow((1.0 + rate),
                                    (MathUtil.floor(FormulaFunctions.getOperandNumber(cellOperand1, at, values, error)) - paymentDate)/365.0));
                        } // else continue
                    }
                }
            }
            else
                discountedValue = 0.0;
	    }

        // Every error path leaves resultType as an error and reports wse, which starts as #VALUE!.
        if (this.resultType == CellType._ct_error_value)
            this.cachedResult = new ErrorValue(null, wse);
        else
            this.cachedResult = new NumericFormat(null, discountedValue, false);

        // The shared CellError is released only here, after every read that used it.
        error.release();
	}
}
