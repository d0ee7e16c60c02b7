/*
 * Implements ISNA. onComputed stores TRUE in cachedResult only when the single argument has an
 * error value type and that error is exactly _wse_n_a. A missing argument, a non-error type or any
 * other error gives FALSE.
 */
package formula;

//-----------------------------------------------------------------------------
// "ISNA" Worksheet Function Class
//-----------------------------------------------------------------------------

public final class IsNaFunction extends SpreadsheetFunction {

	//-------------------------------------------------------------------------
	// construction
	//-------------------------------------------------------------------------

	public IsNaFunction() {
		super(FunctionCategory.INFORMATION, FormulaFunction._fn_is_na, new StringValue("ISNA"), CellType._ct_logical,
				NumberDataType._dt_general,
				1, 1, new StringValue(
				"The ISNA() function returns TRUE is the argument is the #N/A error and FALSE otherwise."));

		stale = true;
		argMode = ArgKinds.any;
		inlineArgs = true;
		ignoreCircular = true;
	}

	//-------------------------------------------------------------------------
	// function creation
	//-------------------------------------------------------------------------

	@Override
	public final SpreadsheetFunction createInstance() {
		return new IsNaFunction();
	}

	//-------------------------------------------------------------------------
	// entry evaluation
	//-------------------------------------------------------------------------

	@Override
	public final void onComputed(CellReference trueEntry, ArgList argList, ValueList providerList) {
		boolean isNA = false;
		Expression argExp = CurrencyData.elementAt(argList, 0);
		if (argExp != null) {
			CellType valueType = argExp.getValueType(trueEntry, providerList);
			if (valueType == CellType._ct_error_value) {
				// getError is reached only for error-typed arguments. Together with ISERR, every
				// error value is covered by exactly one of the two functions: _wse_n_a by this
				// one, and all others by ISERR.
				WorksheetError error = argExp.getError(trueEntry, providerList);
				if (error == WorksheetError._wse_n_a)
					isNA = true;
			}
		}
		// A new logical literal replaces cachedResult on each evaluation.
		cachedResult = new LogicalLiteral(null, isNA);

	}
}
