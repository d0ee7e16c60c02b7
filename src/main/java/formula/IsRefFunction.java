/*
 * Implements ISREF by checking the class of the first argument expression, not its value. It
 * stores TRUE in cachedResult for a CellRef2 or AreaRef instance, and FALSE for a missing argument
 * or any other expression.
 */
package formula;

//-----------------------------------------------------------------------------
// "ISREF" Worksheet Function Class
//-----------------------------------------------------------------------------

public final class IsRefFunction extends SpreadsheetFunction {

	//-------------------------------------------------------------------------
	// construction
	//-------------------------------------------------------------------------

	public IsRefFunction() {
		super(FunctionCategory.INFORMATION, FormulaFunction._fn_is_ref, new StringValue("ISREF"), CellType._ct_logical,
				NumberDataType._dt_general, 1, 1, new StringValue(
				"The ISREF() function returns TRUE if the argument is a reference and FALSE otherwise."));

		stale = true;
		// argMode is reference here, while the other IS functions use any. onComputed itself
		// depends only on the expression's class.
		argMode = ArgKinds.reference;
		inlineArgs = true;
	}

	//-------------------------------------------------------------------------
	// function creation
	//-------------------------------------------------------------------------

	@Override
	public final SpreadsheetFunction createInstance() {
		return new IsRefFunction();
	}

	//-------------------------------------------------------------------------
	// entry evaluation
	//-------------------------------------------------------------------------

	@Override
	public final void onComputed(CellReference trueEntry, ArgList argList, ValueList providerList) {
		boolean isRef = false;
		Expression argExp = CurrencyData.elementAt(argList, 0);
		if (argExp != null) {
			// No evaluation takes place, so the contents of the referenced cell, even an error,
			// cannot change the result.
			if (argExp instanceof CellRef2 || argExp instanceof AreaRef)
				isRef = true;
		}
		cachedResult = new LogicalLiteral(null, isRef);

	}
}
