/*
 * Implements ISERR. onComputed stores TRUE in cachedResult when the single argument's value type
 * is an error and that error is anything other than _wse_n_a. Every other case, including a
 * missing argument, gives FALSE.
 */
package formula;

//-----------------------------------------------------------------------------
// "ISERR" Worksheet Function Class
//-----------------------------------------------------------------------------

public final class IsErrFunction extends SpreadsheetFunction {

	//-------------------------------------------------------------------------
	// construction
	//-------------------------------------------------------------------------

	public IsErrFunction() {
		super(FunctionCategory.INFORMATION, FormulaFunction._fn_is_err, new StringValue("ISERR"), CellType._ct_logical,
				NumberDataType._dt_general, 1, 1,
				new StringValue(
						"The ISERR() function returns TRUE if the argument is an error other than #N/A and FALSE otherwise."));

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
		return new IsErrFunction();
	}

	//-------------------------------------------------------------------------
	// entry evaluation
	//-------------------------------------------------------------------------

	@Override
	public final void onComputed(CellReference trueEntry, ArgList argList, ValueList providerList) {
		boolean isErr = false;
		Expression argExp = CurrencyData.elementAt(argList, 0);
		if (argExp != null) {
			CellType valueType = argExp.getValueType(trueEntry, providerList);
			if (valueType == CellType._ct_error_value) {
				// getError is called only after the type is known to be an error, so non-error
				// arguments never reach it.
				WorksheetError error = argExp.getError(trueEntry, providerList);
				// Any error except _wse_n_a gives TRUE, and _wse_n_a gives FALSE. Within error
				// values this is the exact opposite of ISNA.
				if (error != WorksheetError._wse_n_a) isErr = true;
			}
		}
		cachedResult = new LogicalLiteral(null, isErr);

	}
}
