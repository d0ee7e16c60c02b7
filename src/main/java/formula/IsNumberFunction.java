/*
 * Implements ISNUMBER. onComputed stores TRUE in cachedResult only when the first argument exists
 * and its value type is _ct_number. A missing argument or any other type gives FALSE.
 */
package formula;

//-----------------------------------------------------------------------------
// "ISNUMBER" Worksheet Function Class
//-----------------------------------------------------------------------------

public final class IsNumberFunction extends SpreadsheetFunction {

	//-------------------------------------------------------------------------
	// construction
	//-------------------------------------------------------------------------

	public IsNumberFunction() {
		super(FunctionCategory.INFORMATION, FormulaFunction._fn_is_number, new StringValue("ISNUMBER"),
				CellType._ct_logical, NumberDataType._dt_general, 1, 1, new StringValue(
				"The ISNUMBER() function returns TRUE if the argument is a number and FALSE otherwise."));

		stale = true;
		argMode = ArgKinds.any;
		inlineArgs = true;
	}

	//-------------------------------------------------------------------------
	// function creation
	//-------------------------------------------------------------------------

	@Override
	public final SpreadsheetFunction createInstance() {
		return new IsNumberFunction();
	}

	//-------------------------------------------------------------------------
	// entry evaluation
	//-------------------------------------------------------------------------

	@Override
	public final void onComputed(CellReference trueEntry, ArgList argList, ValueList providerList) {
		boolean isNumber = false;
		Expression argExp = CurrencyData.elementAt(argList, 0);
		if (argExp != null) {
			CellType valueType = argExp.getValueType(trueEntry, providerList);
			// No numeric conversion is attempted here, unlike ISEVEN and ISODD, which consult
			// canReadAsNumber. Only the reported value type matters.
			if (valueType == CellType._ct_number)
				isNumber = true;
		}
		// A new literal replaces cachedResult on each evaluation.
		cachedResult = new LogicalLiteral(null, isNumber);

	}
}
