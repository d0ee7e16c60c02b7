/*
 * MOD: both operands must be single values or single cells that can be read as numbers, and the
 * remainder comes from MathUtil.modulo. Any path that stores no number ends with an ErrorValue, so
 * resultType is always set from cachedResult.
 */
package formula;

public final class ModFunction extends SpreadsheetFunction
{
	public ModFunction()
	{
		super(FunctionCategory.MATHEMATICAL, FormulaFunction._fn_modulus, new StringValue("MOD"),
			CellType._ct_number, NumberDataType._dt_general, 2, 2,
			new StringValue("The MOD() function returns the remainder after "
				+ "a number is divided by the divisor."));
				
				stale = true;
	}
	
	@Override
	public final SpreadsheetFunction createInstance()
	{
		return new ModFunction();
	}

	@Override
	final public void onComputed(CellReference reference, ArgList Args, ValueList dataContext)
	{
		// This default error covers a multi-cell range or a non-numeric operand; only a zero
		// divisor replaces it.
		WorksheetError result = WorksheetError._wse_invalid_value;
		Expression operand0 = CurrencyData.argAt(Args, 0);
		Expression operand1 = CurrencyData.argAt(Args, 1);
		
		if(!FormulaFunctions.isMultiCellRange(operand0, reference) &&
			!FormulaFunctions.isMultiCellRange(operand1, reference))
		{
			// Both operands are dereferenced against the calling cell before they are checked and
			// read.
			operand0 = FormulaFunctions.dereferenceOperand(operand0, reference);
			operand1 = FormulaFunctions.dereferenceOperand(operand1, reference);
			CellError lastRefError = new CellError();
		
			if(FormulaFunctions.canReadAsNumber(operand0, reference,
				true, dataContext, lastRefError) && FormulaFunctions.canReadAsNumber(
				operand1, reference, true, dataContext, lastRefError))
			{
				double numerator = FormulaFunctions.getOperandNumber(operand0,
					reference, dataContext, lastRefError);
					
				double denominator = FormulaFunctions.getOperandNumber(operand1,
					reference, dataContext, lastRefError);
					
				// A divisor of exactly 0 gives the division-by-zero error, so MOD(5, 0) never
				// reaches modulo.
				if(denominator != 0.0)
				{
					double modulus = MathUtil.modulo(numerator, denominator);
					cachedResult = new NumericFormat(null, modulus, false);
				}
				else
					result = WorksheetError._wse_div_by_zero;
			}
			
			lastRefError.release();
		}
		
		// The error held in result becomes the cached value only when no remainder was stored.
		if(cachedResult == null)
			cachedResult = new ErrorValue(null, result);
		
		resultType = cachedResult.getValueType(reference, dataContext);
	}
}
