/*
 * Implements ISBLANK. onComputed inspects the single argument and stores a logical literal in
 * cachedResult. A direct cell reference is blank when its cell cannot be resolved, or when its
 * operand text is null or empty and the cell is not dirty. Other expressions of text type are
 * judged the same way through their range node. Any other expression is blank only when its value
 * type is empty.
 */
package formula;

//-----------------------------------------------------------------------------
// "ISBLANK" Worksheet Function Class
//-----------------------------------------------------------------------------

public final class IsBlankFunction extends SpreadsheetFunction {

	//-------------------------------------------------------------------------
	// construction
	//-------------------------------------------------------------------------

	public IsBlankFunction() {
		super(FunctionCategory.INFORMATION, FormulaFunction._fn_is_blank, new StringValue("ISBLANK"), CellType._ct_logical,
				NumberDataType._dt_general, 1, 1,
				new StringValue(
						"The ISBLANK() function returns TRUE if the reference is to an empty cell and FALSE " +
								"otherwise."));

		stale = true;
		argMode = ArgKinds.any;
		inlineArgs = true;
	}

	//-------------------------------------------------------------------------
	// function creation
	//-------------------------------------------------------------------------

	@Override
	public final SpreadsheetFunction createInstance() {
		return new IsBlankFunction();
	}

	//-------------------------------------------------------------------------
	// entry evaluation
	//-------------------------------------------------------------------------

	@Override
	public final void onComputed(CellReference trueEntry, ArgList argList, ValueList providerList) {
		// Starts as TRUE, so a missing argument, an unresolved reference, and a text operand with
		// no range node all give TRUE.
		boolean isBlank = true;
		Expression op = CurrencyData.elementAt(argList, 0);
		if (op != null) {
			if (op instanceof CellRef2) {
				CellData2 cellNode = ((CellRef2) op).resolveCell(trueEntry, (CellError) null);
				if (cellNode != null) {
					StringValue opText = FormulaFunctions.getOperandText(op, trueEntry, TriBool._false, providerList, null);
					// Empty text counts as blank only while the cell is clean. Example: text ""
					// and clean gives TRUE, text "" and dirty gives FALSE, and text "a" gives
					// FALSE.
					isBlank = (opText == null || opText.length() <= 0) && !cellNode.isDirty();
					// The text operand is released only after its length has been tested.
					if (opText != null) opText.release();
				} else
					isBlank = true;
			} else {
				CellType valueType = op.getValueType(trueEntry, providerList);
				if (valueType == CellType._ct_text) {
					CellData2 rangeNode = op.findRangeNode();
					if (rangeNode != null) {
						StringValue opText = FormulaFunctions.getOperandText(op, trueEntry, TriBool._false, providerList, null);
						// Uses the same rule as a direct reference, but the dirty state comes from
						// the range node rather than from a resolved cell.
						if ((opText == null || opText.length() <= 0) && !rangeNode.isDirty())
							isBlank = true;
						else
							isBlank = false;
						if (opText != null) opText.release();
					}
				} else if (valueType != CellType._ct_empty)
					isBlank = false;
			}
		}
		cachedResult = new LogicalLiteral(null, isBlank);

	}
}
