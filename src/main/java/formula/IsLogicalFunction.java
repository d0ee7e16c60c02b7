/*
 * Implements ISLOGICAL. onComputed stores TRUE in cachedResult only when the first argument exists
 * and its value type, evaluated against trueEntry and providerList, is logical. A missing argument
 * or any other type gives FALSE.
 */
package formula;

//-----------------------------------------------------------------------------
// "ISLOGICAL" Worksheet Function Class
//-----------------------------------------------------------------------------

public final class IsLogicalFunction extends SpreadsheetFunction {

	//-------------------------------------------------------------------------
	// construction
	//-------------------------------------------------------------------------

	public IsLogicalFunction() {
		super(FunctionCategory.INFORMATION, FormulaFunction._fn_is_logical, new StringValue("ISLOGICAL"), CellType._ct_logical,
				NumberDataType._dt_general, 1,
				1, new StringValue(
				"The ISLOGICAL() function returns TRUE if the argument is a logical value and FALSE otherwise."));

		stale = true;
		argMode = ArgKinds.any;
		inlineArgs = true;
	}

	//-------------------------------------------------------------------------
	// function creation
	//-------------------------------------------------------------------------

	@Override
	public final SpreadsheetFunction createInstance() {
		return new IsLogicalFunction();
	}

	//-------------------------------------------------------------------------
	// entry evaluation
	//-------------------------------------------------------------------------

	@Override
	public final void onComputed(CellReference trueEntry, ArgList argList, ValueList providerList) {
		// Starts as FALSE, so an absent argument needs no separate branch.
		boolean isLogical = false;
		Expression argExp = CurrencyData.elementAt(argList, 0);
		if (argExp != null) {
			CellType valueType = argExp.getValueType(trueEntry, providerList);
			if (valueType == CellType._ct_logical)
				isLogical = true;
		}
		// A new literal is built on every evaluation and replaces whatever cachedResult held
		// before.
		cachedResult = new LogicalLiteral(null, isLogical);

	}
}
