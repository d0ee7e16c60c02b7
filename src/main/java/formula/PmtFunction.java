/*
 * The PMT spreadsheet function, which takes 3 to 5 arguments. onComputed checks the arguments
 * first and caches an error value when one of them is unusable. evaluateNumeric is then called
 * once per argument and stores each value, by position, into the PmtArguments created by
 * createEvaluator. When the final argument arrives, it computes the payment with periodicPayment.
 * Arguments that are not supplied keep their defaults, so a 3-argument call uses a future value of
 * 0 and payment at period end.
 */
package formula;

public final class PmtFunction extends SpreadsheetFunction {
	// Constructor
	public PmtFunction() {
		super(FunctionCategory.FINANCIAL, FormulaFunction._fn_pmt, new StringValue("PMT"), CellType._ct_number, NumberDataType._dt_general, 3, 5,
				new StringValue("The PMT() function calculates the payment value for a loan based on constant payments and a constant interest rate."));
		stale = true;
	}

	@Override
	public final SpreadsheetFunction createInstance() {
		return new PmtFunction();
	}

	@Override
	public final ProxyCell createEvaluator(CellReference cellRef, ArgList argList, int nFlags) {
		return new PmtArguments(this, argList);
	}

	@Override
	public final void onComputed(CellReference cellRef, ArgList args, ValueList virtualMap) {
		CellError er = new CellError();
		resultType = CellType._ct_number;
		WorksheetError err = WorksheetError._wse_invalid_value;
		int i = 0;
		// A multi-cell range argument, or text that cannot be read as a number, makes the result
		// an invalid-value error. A non-text periods argument (index 1) that is zero gives
		// invalid-number instead. The first problem found stops the loop.
		final int count = CurrencyData.countOf(args);
		while (i < count) {
			Expression arg = (Expression) CurrencyData.itemAt(args, i);
			if (FormulaFunctions.isMultiCellRange(arg, cellRef)) {
				resultType = CellType._ct_error_value;
				break;
			}
			Expression r = FormulaFunctions.dereferenceOperand(arg, cellRef);
			CellType vt = FormulaFunctions.getOperandType(r, cellRef, virtualMap);
			if (vt == CellType._ct_text) {
				boolean bFlag = FormulaFunctions.canReadAsNumber(r, cellRef, true, virtualMap, er);
				if (!bFlag) {
					resultType = CellType._ct_error_value;
					break;
				}
			}
			else if (i == 1) {
				double value = FormulaFunctions.getOperandNumber(r, cellRef, virtualMap, er);
				boolean bFlag2 = CurrencyData.isZeroDouble(value);
				if (bFlag2) {
					resultType = CellType._ct_error_value;
					err = WorksheetError._wse_invalid_number;
					break;
				}
			}
			i++;
		}
		// The ErrorValue is cached only when an error was found. Otherwise cachedResult is left as
		// it was.
		if (resultType == CellType._ct_error_value) {
			cachedResult = new ErrorValue(null, err);
		}
		er.release();
	}

	@Override
	public final void evaluateNumeric(CellReference cellRef, Expression r, Accumulator acc, int argIdx, int nArgs, ProxyCell proxy, ValueList virtualMap,
			CellError er) {
		PmtArguments ia = (PmtArguments) proxy;
		r = FormulaFunctions.dereferenceOperand(r, cellRef);
		if (r != null) {
			double value = FormulaFunctions.getOperandNumber(r, cellRef, virtualMap, er);
			if (argIdx == 0) {
				ia.rate = value;
			}
			else {
				if (argIdx == 1) {
					ia.periods = value;
				}
				else {
					if (argIdx == 2) {
						ia.presentValue = value;
					}
					else {
						if (argIdx == 3) {
							ia.futureValue = value;
						}
						else {
							if (argIdx == 4) {
								// Payments fall due at period start only when the type value
								// compares equal to 1.0. Any other value, such as 2, means period
								// end.
								ia.dueAtStart = CurrencyData.compareDoubles(value, 1.0) == 0;
							}
						}
					}
				}
			}
			// The payment is computed only once the last supplied argument arrives. For PMT(0.01,
			// 12, 1000) that happens at argIdx 2, and fv and type are left at 0 and false. If
			// dereferencing the last operand gives null, no payment is produced.
			if (argIdx == nArgs - 1) {
				double rate = ia.rate;
				double nper = ia.periods;
				double pv = ia.presentValue;
				double fv = ia.futureValue;
				boolean type = ia.dueAtStart;
				boolean b = !CurrencyData.isZeroDouble(nper);
				// A zero number of periods sets a division-by-zero error and leaves the
				// accumulator untouched.
				if (!b) {
					er.errorType = WorksheetError._wse_div_by_zero;
				}
				else {
					if (acc != null) {
						acc.total = CurrencyData.periodicPayment(rate, nper, pv, fv, type);
					}
				}
			}
		}
	}
}
