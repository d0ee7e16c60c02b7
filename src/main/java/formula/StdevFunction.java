/*
 * Implements STDEV, STDEVP, STDEVA and STDEVPA on top of StatisticFunction. The constructor sets
 * the label and description from the variant, and onComputed runs evaluateAggregate. getReturnType
 * turns the gathered numbers into a standard deviation stored in cachedResult. isMatchingType
 * decides which values count: for STDEV and STDEVP a value must convert to a number and must not
 * be a logical literal, while the A variants defer to the parent. The error hooks give divide by
 * zero for a missing or rejected single cell reference and invalid value for any other rejected
 * argument.
 */
package formula;

public final class StdevFunction extends StatisticFunction {
	public StdevFunction(FormulaFunction formulaFunction) {
		super(FunctionCategory.STATISTICAL,
				formulaFunction,
				null,
				CellType._ct_number,
				NumberDataType._dt_general,
				1, 2147483647,
				null);

		// Any other FormulaFunction leaves the label and description null, as passed to the parent
		// constructor.
		switch(formulaFunction) {
		case _fn_stdev:
			setLabel(new StringValue("STDEV"));
			setAltLabel(new StringValue("The STDEV() function estimates the standard deviation based on a sample. Logical values and text are ignored."));
			break;
		case _fn_stdevp:
			setLabel(new StringValue("STDEVP"));
			setAltLabel(new StringValue("The STDEVP() function estimates the standard deviation based on the entire population. Logical values and text are ignored."));
			break;
		case _fn_stdeva:
			setLabel(new StringValue("STDEVA"));
			setAltLabel(new StringValue("The STDEVA() function estimates the standard deviation based on a sample. Text and the logical value FALSE are treated as zero. The logical value TRUE is treated as 1."));
			break;
		case _fn_stdevpa:
			setLabel(new StringValue("STDEVPA"));
			setAltLabel(new StringValue("The STDEVPA() function estimates the standard deviation based on the entire population. Text and the logical value FALSE are treated as zero. The logical value TRUE is treated as 1."));
			break;
		default:
			break;
		}
		argMode = ArgKinds.AGGREGATE;
	}

	@Override
	public final SpreadsheetFunction createInstance() {
		// functionName is passed back to the constructor, which chooses the label from it.
		return new StdevFunction(functionName);
	}

	@Override
	public final ProxyCell createEvaluator(
			CellReference formulaPos,
			ArgList args,
			int matchCount) {
		// The buffer is sized by the count from evaluateAggregate's first pass.
		return new DoubleBuffer(this, args, matchCount);
	}
	
	@Override
	public final void onComputed(
			CellReference sharedFormula,
			ArgList argList,
			ValueList lookupTable) {
		evaluateAggregate(sharedFormula, argList, lookupTable);
	}
	
	@Override
	public final boolean isMatchingType(
			Expression originalRef,
			Expression expression,
			CellReference sharedFormula,
			ValueList lookupTable,
			CellError cellError) {
		boolean flag = true;
		// Only STDEV and STDEVP use the stricter test below. STDEVA and STDEVPA use the parent's
		// rule.
		if (functionName != FormulaFunction._fn_stdev && 
				functionName != FormulaFunction._fn_stdevp) {
			flag = super.isMatchingType(originalRef, expression, sharedFormula, lookupTable, cellError);
		} 
		else {
			boolean flag2 = FormulaFunctions.canConvertToNumber(expression, sharedFormula, true, lookupTable, cellError);
			// A logical literal is refused even if it converts to a number, so TRUE typed directly
			// into STDEV is not counted.
			flag = flag2 && !(expression instanceof LogicalLiteral);
		}

		return flag;
	}

	@Override
	public final WorksheetError getArgError() {
		return WorksheetError._wse_div_by_zero;
	}

	@Override
	public final WorksheetError getRefError() {
		return WorksheetError._wse_invalid_value;
	}

	@Override
	public final WorksheetError getTypeError() {
		return WorksheetError._wse_div_by_zero;
	}
		
	@Override
	public final CellType getReturnType(DoubleBuffer doublebuffer) {
		CellType celltype = CellType._ct_number;
		WorksheetError worksheeterror = WorksheetError._wse_invalid_value;

		// Only the first position entries of the array hold gathered values, and every loop below
		// is bounded by position.
		double ad[] = doublebuffer.values;

		double d = 0.0D;
		// With no values the mean stays 0, and the loop below adds nothing.
		if (doublebuffer.position > 0) {
			d = CurrencyData.mean(ad, doublebuffer.position);
		}

		double d1 = 0.0D;
		for (int i = 0; i < doublebuffer.position; i++) {
			double d4 = ad[i] - d;
			d1 += d4 * d4;
		}

		// sample variants divide by n - 1, population variants by n
		boolean flag1 = false;
		if (functionName == FormulaFunction._fn_stdev
				|| functionName == FormulaFunction._fn_stdeva) {
			flag1 = true;
		}

		// j is the divisor. For values 2, 4, 4, 4, 5, 5, 7, 9 the mean is 5 and the squared
		// deviations sum to 32. STDEVP gives sqrt(32 / 8) = 2 and STDEV gives sqrt(32 / 7) ≈
		// 2.138.
		int j = doublebuffer.position - (flag1 ? 1 : 0);
		
		// A sample variant with one value, or any variant with none, gives j = 0 and ends in
		// divide by zero.
		if (j > 0) {
			double d2 = MathUtil.sqrt(d1 / j);
			double d3 = d2;
			cachedResult = new NumericFormat(null, d3, false);
		}
		else {
			celltype = CellType._ct_error_value;
			worksheeterror = WorksheetError._wse_div_by_zero;
		}

		if (celltype == CellType._ct_error_value) {
			cachedResult = new ErrorValue(null, worksheeterror);
		}

		return celltype;
	}
}
