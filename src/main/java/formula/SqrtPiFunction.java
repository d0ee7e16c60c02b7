/*
 * Computes SQRTPI, the square root of the argument times pi. onComputed reads the first argument
 * and rejects a missing argument, a logical value or anything that cannot become a number, all
 * with invalid value. A negative number gives invalid number. Any other number is stored in
 * cachedResult as a NumericFormat. resultType is then taken from whatever cachedResult holds.
 */
package formula;

public final class SqrtPiFunction extends SpreadsheetFunction {
	public SqrtPiFunction() {
		super(FunctionCategory.MATHEMATICAL,
				FormulaFunction._fn_sqrtpi,
				new StringValue("SQRTPI"),
				CellType._ct_number,
				NumberDataType._dt_general,
				1, 1,
				new StringValue("The SQRTPI() function returns the square root of (number * PI)."));
		stale = true;
	}

	@Override
	public final SpreadsheetFunction createInstance() {
		return new SqrtPiFunction();
	}

	@Override
	public final void onComputed(
			CellReference sharedFormula,
			ArgList argList,
			ValueList lookupTable) {
		// This is the error used unless a negative number is found.
		WorksheetError worksheeterror = WorksheetError._wse_invalid_value;
		
		Expression expression = (Expression)CurrencyData.elementAt(argList, 0);
		
		if (!FormulaFunctions.isMissing(expression, sharedFormula))
		{
			Expression expression1 = FormulaFunctions.resolve(expression, sharedFormula);
			CellError cellerror = new CellError();
			
			// An argument that resolves to null counts as an empty cell.
			CellType celltype = (expression1 != null) ?
					expression1.getValueType(sharedFormula, lookupTable)
					:
					CellType._ct_empty;
			
			// Logical values are refused even when they could convert to a number, so TRUE gives
			// invalid value rather than a result.
			if (celltype != CellType._ct_logical
					&& FormulaFunctions.canConvertToNumber(expression1, sharedFormula, true, lookupTable, cellerror)) {
				double d = FormulaFunctions.toNumber(expression1, sharedFormula, lookupTable, cellerror);
				// Zero is allowed and gives 0. For example, 4 gives sqrt(4 * 3.14159...) ≈ 3.5449,
				// while -1 gives invalid number.
				if (d >= 0.0D) {
					double d1 = MathUtil.sqrt(d * 3.14159265358979D);
					cachedResult = new NumericFormat(null, d1, false);
				}
				else {
					worksheeterror = WorksheetError._wse_invalid_number;
				}
			}
			cellerror.release();
		}
		
		// When no numeric result is held, the error chosen above is stored instead.
		if (cachedResult == null) {
			cachedResult = new ErrorValue(null, worksheeterror);
		}
		resultType = cachedResult.getValueType(sharedFormula, lookupTable);
	}
}
