/*
 * Implements ISNONTEXT as the negation of a text test. onComputed stores TRUE in cachedResult
 * unless the first argument exists and its value type is text. So a missing argument and empty,
 * number, logical or error types all give TRUE.
 */
package formula;

//-----------------------------------------------------------------------------
// "ISNONTEXT" Worksheet Function Class
//-----------------------------------------------------------------------------

public final class IsNonTextFunction extends SpreadsheetFunction {

	//-------------------------------------------------------------------------
	// construction
	//-------------------------------------------------------------------------

	public IsNonTextFunction() {
		super(FunctionCategory.INFORMATION, FormulaFunction._fn_is_non_text, new StringValue("ISNONTEXT"),
				CellType._ct_logical, NumberDataType._dt_general, 1, 1, new StringValue(
				"The ISNONTEXT() function returns TRUE if the argument is non-text (or a reference to " +
						"non-text. Blank cells are non-text."));

		stale = true;
		argMode = ArgKinds.any;
		inlineArgs = true;
	}

	//-------------------------------------------------------------------------
	// function creation
	//-------------------------------------------------------------------------

	@Override
	public final SpreadsheetFunction createInstance() {
		return new IsNonTextFunction();
	}

	//-------------------------------------------------------------------------
	// entry evaluation
	//-------------------------------------------------------------------------

	@Override
	public final void onComputed(CellReference trueEntry, ArgList argList, ValueList providerList) {
		// Starts as TRUE, so only a text-typed argument turns it to FALSE. For every input,
		// including a missing one, this is the exact opposite of ISTEXT's result.
		boolean isNonText = true;
		Expression argExp = CurrencyData.elementAt(argList, 0);
		if (argExp != null) {
			CellType valueType = argExp.getValueType(trueEntry, providerList);
			if (valueType == CellType._ct_text)
				isNonText = false;
		}
		// A new literal replaces cachedResult on each evaluation.
		cachedResult = new LogicalLiteral(null, isNonText);

	}
}
