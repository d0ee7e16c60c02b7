/*
 * Implements ISTEXT. onComputed stores TRUE in cachedResult only when the first argument exists
 * and its value type is _ct_text. A missing argument or any other type gives FALSE.
 */
package formula;

//-----------------------------------------------------------------------------
// "ISTEXT" Worksheet Function Class
//-----------------------------------------------------------------------------

public final class IsTextFunction extends SpreadsheetFunction {

	//-------------------------------------------------------------------------
	// construction
	//-------------------------------------------------------------------------

	public IsTextFunction() {
		super(FunctionCategory.INFORMATION, FormulaFunction._fn_is_text, new StringValue("ISTEXT"), CellType._ct_logical,
				NumberDataType._dt_general, 1, 1, new StringValue(
				"The ISTEXT() function returns TRUE if the argument is text and false otherwise."));

		stale = true;
		inlineArgs = true;
		argMode = ArgKinds.any;
	}

	//-------------------------------------------------------------------------
	// function creation
	//-------------------------------------------------------------------------

	@Override
	public final SpreadsheetFunction createInstance() {
		return new IsTextFunction();
	}

	//-------------------------------------------------------------------------
	// entry evaluation
	//-------------------------------------------------------------------------

	@Override
	public final void onComputed(CellReference trueEntry, ArgList argList, ValueList providerList) {
		boolean isText = false;
		Expression argExp = CurrencyData.elementAt(argList, 0);
		if (argExp != null) {
			CellType valueType = argExp.getValueType(trueEntry, providerList);
			// This is the exact opposite of ISNONTEXT for every input: a missing argument gives
			// FALSE here and TRUE there, and a text argument gives TRUE here and FALSE there.
			if (valueType == CellType._ct_text)
				isText = true;
		}
		// A new literal replaces cachedResult on each evaluation.
		cachedResult = new LogicalLiteral(null, isText);

	}
}
