/*
 * Implements ISERROR. onComputed stores TRUE in cachedResult when the argument has an error value
 * type. For a direct cell reference, the value stored in that cell is tested instead.
 */
package formula;

//-----------------------------------------------------------------------------
// "ISERROR" Worksheet Function Class
//-----------------------------------------------------------------------------

public final class IsErrorFunction extends SpreadsheetFunction {

	//-------------------------------------------------------------------------
	// construction
	//-------------------------------------------------------------------------

	public IsErrorFunction() {
		super(FunctionCategory.INFORMATION, FormulaFunction._fn_is_error, new StringValue("ISERROR"), CellType._ct_logical,
				NumberDataType._dt_general, 1, 1, new StringValue(
				"The ISERROR() function returns TRUE if the argument is an error and FALSE otherwise."));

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
		return new IsErrorFunction();
	}

	//-------------------------------------------------------------------------
	// entry evaluation
	//-------------------------------------------------------------------------

	@Override
	public final void onComputed(CellReference trueEntry, ArgList argList, ValueList providerList) {
		boolean isError = false;
		Expression argExp = CurrencyData.elementAt(argList, 0);
		// A direct cell reference is replaced by its cell's stored value, fetched with
		// getValue(true), before the type test. If the cell cannot be resolved, the reference
		// expression itself is tested.
		if (argExp instanceof CellRef2) {
			CellData2 cellNode = ((CellRef2) argExp).resolveCell(trueEntry, (CellError) null);
			if (cellNode != null) {
				Expression value = cellNode.getValue(true);
				// If getValue returns null, argExp becomes null here, and the null check below
				// then yields FALSE.
				argExp = value;
			}
		}
		// Any error value counts, #N/A included, whether a literal or computed. A missing argument
		// gives FALSE.
		if (argExp != null && argExp.getValueType(trueEntry, providerList) == CellType._ct_error_value) {
			isError = true;
		}
		cachedResult = new LogicalLiteral(null, isError);

	}
}
