/*
 * Defines the spreadsheet SMALL function. Its evaluator is a DoubleBuffer that collects argument
 * values. getReturnType treats the last collected value as n, sorts the values before it and picks
 * the nth smallest, or stores an invalid-number error. The result is left in cachedResult.
 */
package formula;

public final class SmallFunction extends StatisticFunction {
	public SmallFunction() {
		super(FunctionCategory.STATISTICAL, FormulaFunction._fn_small, new StringValue("SMALL"), CellType._ct_number, NumberDataType._dt_general, 2, 2, new StringValue("The SMALL() function returns the nth smallest number."));
		argMode = ArgKinds.otherArgs;
	}
	@Override
	public final SpreadsheetFunction createInstance() {
		return new SmallFunction();
	}
	@Override
	public final ProxyCell createEvaluator(CellReference dest, ArgList arguments, int startIndex) {
		DoubleBuffer fd = new DoubleBuffer(this, arguments, startIndex);
		return fd;
	}
	@Override
	public final int getArgMode(int argIndex) {
		int kind = ArgKinds.unused;
		// The first argument uses the firstArg mode, and every later one uses otherArgs.
		return argIndex == 0 ? ArgKinds.firstArg : ArgKinds.otherArgs;
	}
	@Override
	public final void onComputed(CellReference dest, ArgList arguments, ValueList values) {
		evaluateNth(dest, arguments, values);
	}
	@Override
	public final boolean isMatchingType(Expression expr, Expression neededType, CellReference dest, ValueList values, CellError ccr) {
		// Logical literals are turned away even when they can be read as a number.
		boolean result = FormulaFunctions.canReadAsNumber(neededType, dest, true, values, ccr) && !(neededType instanceof LogicalLiteral);
		return result;
	}
	@Override
	public final WorksheetError getArgError() {
		return WorksheetError._wse_invalid_number;
	}
	@Override
	public final WorksheetError getRefError() {
		return WorksheetError._wse_invalid_value;
	}
	@Override
	public final WorksheetError getTypeError() {
		return WorksheetError._wse_invalid_number;
	}
	@Override
	public final CellType getReturnType(DoubleBuffer eFundamental) {
		CellType ct = CellType._ct_number;
		// With fewer than two values, either n or the numbers are missing, so the error branch
		// runs.
		if(eFundamental.position >= 2){
			// the last collected value is n, the values before it are the numbers
			int s = (int)eFundamental.values[eFundamental.position-1];
			// Sorts only the first position-1 entries, so n stays in its slot and index s-1 then
			// holds the sth smallest value.
			CurrencyData.sortDoubles(eFundamental.values, eFundamental.position-1);
			// With values 5, 1, 3 and n 2, position is 4, the sorted 1, 3, 5 gives 3. An n of 4
			// fails, because s must be below position, that is, at most the count of numbers.
			if(s >= 1 && s < eFundamental.position){
				double f = eFundamental.values[s-1];
				cachedResult = new NumericFormat(null, f, false);
			} else {
				ct = CellType._ct_error_value;
				cachedResult = new ErrorValue(null, WorksheetError._wse_invalid_number);
			}
		}
		else
		{
			ct = CellType._ct_error_value;
			cachedResult = new ErrorValue(null, WorksheetError._wse_invalid_number);
		}
		return ct;
	}
}
