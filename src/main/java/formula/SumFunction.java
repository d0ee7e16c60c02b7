package formula;

/**

SUM( )
Adds all the numbers in its arguments.
Returns a numeric value.


SYNTAX
SUM( values / cell or range, values / cell or range, ...)


REMARKS
Numbers in referenced cells and ranges are added. Text, logical values and empty cells there are ignored,
and an error value there is returned as the result.
Logical values and text that reads as a number are counted when given directly; other text gives #VALUE!.


EXAMPLE
Consider the contents of three cells, as follows:
B2 = 20000
B3 = 30500
B4 = 40550
The formula for computing the total of all three cells is:
SUM(B2:B4)

*/

public final class SumFunction extends SpreadsheetFunction {

	/**
	 * Takes one argument up to Integer.MAX_VALUE arguments. The reference argument mode lets
	 * ranges and cell references arrive as references, so each can be walked cell by cell below.
	 */
	public SumFunction() {
		super(FunctionCategory.MATHEMATICAL, FormulaFunction._fn_sum, new StringValue("SUM"), CellType._ct_invalid,
				NumberDataType._dt_general, 1, Integer.MAX_VALUE,
				new StringValue("The SUM() function adds all the numbers in a range of cells."));
		stale = true;
		argMode = ArgKinds.REFERENCE;
	}


	@Override
	public final SpreadsheetFunction createInstance() { return new SumFunction(); }


	// Get a format to use on the result
	@Override
	public final FormatSpec getFormat(ArgList args, CellReference withRef) {
		// Returns the format of the first argument whose format type is not general. General
		// formats are released and skipped. Returns null when every argument is general or
		// missing.
		FormatSpec resultFmt = null;
		Expression arg;
		int count;
		int i;

		count = CurrencyData.argCount(args);
		for (i = 0; i < count; i++) {
			arg = (Expression) CurrencyData.argAt(args, i);
			resultFmt = arg != null ? arg.evaluateArray(withRef) : null;
			if (resultFmt != null && resultFmt.getType() != NumberDataType._dt_general) {
				return resultFmt;
			} else if (resultFmt != null) {
				resultFmt.release();
			}
		}
		return null;
	}




	@Override
	public final void onComputed(CellReference withRef, ArgList args, ValueList localValues) {
		Expression arg;
		boolean wasCellRef;
		Expression substituteArg;
		WorksheetError error;
		CellError cellError;
		int i;
		double sum;
		int count;
		CellData2 cellRef;
		CellType argType;
		Expression value;
		int j;
		int rngCount;
		AreaRef areaRef;

		// The first argument that records an error ends the loop, and that error replaces the sum
		// as the result.
		error = WorksheetError._wse_no_error;
		cellError = new CellError();
		sum = 0.0;
		count = CurrencyData.argCount(args);
		for (i = 0; i < count; i++) {
			arg = (Expression) CurrencyData.argAt(args, i);
			// Logical and text values are only counted when not read through a single cell reference
			wasCellRef = arg instanceof CellRef2;
			substituteArg = arg != null ? arg.copyNode(withRef, localValues) : null;
			if (substituteArg instanceof CellRef2) {
				cellRef = (((CellRef2) substituteArg)).resolveCell(withRef, cellError);
				// A cell that does not resolve counts as empty and adds nothing. Text and logical
				// cells add nothing either.
				argType = cellRef != null ? cellRef.valueTypeIn(localValues) : CellType._ct_empty;
				if (argType == CellType._ct_number) {
					sum += cellRef.numericValue(localValues, cellError);
				} else if (argType == CellType._ct_error_value) {
					error = cellRef.errorCodeIn(localValues);
				}
			} else if (substituteArg instanceof AreaRef) {
				areaRef = (AreaRef) substituteArg;
				rngCount = substituteArg.cellCount(withRef);
				// All cells of the area are visited. When several hold errors, the last one seen
				// is kept.
				for (j = 0; j < rngCount; j++) {
					cellRef = areaRef.cellAtIndex(j, withRef, cellError);
					argType = cellRef != null ? cellRef.valueTypeIn(localValues) : CellType._ct_empty;
					if (argType == CellType._ct_number) {
						sum += cellRef.numericValue(localValues, cellError);
					} else if (argType == CellType._ct_error_value) {
						error = cellRef.errorCodeIn(localValues);
					}
				}
			} else if (substituteArg instanceof CellRangeGroup) {
				rngCount = substituteArg.cellCount(withRef);
				for (j = 0; j < rngCount; j++) {
					value = substituteArg.getCellAt(j, withRef, cellError);
					argType = value != null ? value.getValueType(withRef, localValues) : CellType._ct_empty;
					// Text and logical values from the group fall into the empty branches below
					// and add nothing.
					if (argType == CellType._ct_number) {
						sum += FormulaFunctions.getOperandNumber(value, withRef, localValues, cellError);
					} else if (argType == CellType._ct_text) {
					} else if (argType == CellType._ct_logical) {
					} else if (argType == CellType._ct_error_value) {
						error = value.getError(withRef, localValues);
					}
				}
			} else {
				// Direct values are handled here. A missing argument counts as empty and is
				// skipped.
				argType = substituteArg != null ? substituteArg.getValueType(withRef, localValues) : CellType._ct_empty;
				if (argType == CellType._ct_number) {
					sum += FormulaFunctions.getOperandNumber(substituteArg, withRef, localValues, cellError);
				} else if (! wasCellRef) {
					if (argType == CellType._ct_logical) {
						sum += FormulaFunctions.getOperandNumber(substituteArg, withRef, localValues, cellError);
					} else if (argType == CellType._ct_text) {
						// Text is added only when canReadAsNumber accepts it. Any other text
						// makes the whole result the invalid-value error.
						if (FormulaFunctions.canReadAsNumber(substituteArg, withRef, false, localValues, cellError)) {
							sum += FormulaFunctions.getOperandNumber(substituteArg, withRef, localValues, cellError);
						} else {
							error = WorksheetError._wse_invalid_value;
						}
					}
				}
			}
			// The copy is released before the error check, so it is freed on the breaking
			// iteration too.
			if (substituteArg != null) { substituteArg.release(); }
			if (error != WorksheetError._wse_no_error) { break; }
		}
		if (error == WorksheetError._wse_no_error) {
			// With B2:B4 holding 20000, 30500 and 40550, the sum is 91050.
			cachedResult = new NumericFormat(null, sum, false);
		} else {
			cachedResult = new ErrorValue(null, error);
		}
		resultType =  cachedResult.getValueType(withRef, localValues);
		cellError.release();
	} // end onComputed(….)


} // class
