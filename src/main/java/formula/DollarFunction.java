/*
 * Defines the DOLLAR spreadsheet function: one or two arguments, a text result, and evaluation in
 * onComputed. onComputed reads the first argument as a number and the optional second as a count
 * of decimals. It formats the number as currency text through FormatSpec.appendNumber and caches
 * the result as a TextValue. A first argument spanning several cells, or an argument that cannot
 * be read as a number, leaves an invalid-value error as the cached result.
 */
package formula;

public final class DollarFunction extends SpreadsheetFunction
{
	public
	DollarFunction()
	{
		super(
			FunctionCategory.STRING,
			FormulaFunction._fn_dollar,
			new StringValue("DOLLAR"), // name
			CellType._ct_text,
			NumberDataType._dt_general,
			1,	// min args
			2,	// max args
			new StringValue("The DOLLAR() function returns the number argument formatted as a currency text string."));
		stale = true;
	}
	
	
	@Override
	public final SpreadsheetFunction
	createInstance()
	{
		return new DollarFunction();
	}
	
	
	@Override
	public final ProxyCell
	createEvaluator(CellReference src_cell, ArgList args, int ver)
	{
		return new DollarEvaluator(this, args);
	}
	
	
	@Override
	public final void
	onComputed(CellReference src_cell, ArgList args, ValueList wb_state)
	{
		double operand, decimals;
		Expression	param_1;
		Expression	param_2;
		CellError	cell_error;
		
		
		// The result type starts as an error; only the branch that builds the text switches it to
		// text.
		resultType = CellType._ct_error_value;
		WorksheetError err_code = WorksheetError._wse_invalid_value;
		
		param_1 = (Expression)CurrencyData.getItem(args, 0);
		if( !FormulaFunctions.isMultiCellRange(param_1, src_cell) ) {
			param_1 = FormulaFunctions.dereferenceOperand(param_1, src_cell);
			cell_error = new CellError();
			if( FormulaFunctions.canReadAsNumber(param_1, src_cell, true, wb_state, cell_error) ) {
				// Without a second argument param_2 is null and decimals falls back to 2.0, so
				// DOLLAR(1234.5) is formatted with two decimals.
				if( CurrencyData.argCount(args) == 2 )
					param_2 = (Expression)CurrencyData.getItem(args, 1);
				else //use default
					param_2 = null;
				
				param_2 = FormulaFunctions.dereferenceOperand(param_2, src_cell);
				if( FormulaFunctions.canReadAsNumber(param_2, src_cell, true, wb_state, cell_error) ) {
					resultType = CellType._ct_text;
					operand = FormulaFunctions.getOperandNumber(param_1, src_cell, wb_state, cell_error);
					// The cast to int truncates toward zero, so a decimals argument of 2.9 gives 2
					// and -1.5 gives -1.
					decimals = param_2 != null ? param_2.getNumber(src_cell, wb_state, cell_error) : 2.0;
					ValueHolder result = new ValueHolder(CurrencyData.newBuilder());
					CurrencyFormat currency_format = CurrencyData.getCurrencyFormat();
					IndexedEntry indexed_entry = new IndexedEntry();
					FormatSpec.appendNumber(result, indexed_entry, operand, NumberDataType._dt_currency,
						(int)decimals, true, true, false, currency_format, null);
					indexed_entry.release();
					cachedResult = new TextValue(null, (StringValue)result.value, false);
					// The formatted string has already been wrapped in the TextValue before the
					// holder is released.
					result.release2();
					result.release();
				}
			}
			cell_error.release();
		}
		// Every failing path, including a multi-cell first argument, arrives here with no result,
		// and this fills in the invalid-value error.
		if( cachedResult == null )
			cachedResult = new ErrorValue(null, err_code);
	}
}
