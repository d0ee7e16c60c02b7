/*
 * Implements FIND, which searches for the first argument's text inside the second, starting at an
 * optional 1-based position, and caches the 1-based match position as a number. onComputed starts
 * from an invalid-value error and replaces it only on a match. A multi-cell range argument, a
 * start number that cannot be read as a number, an out-of-range start, or no match leaves the
 * error result.
 */
package formula;

public final class FindFunction extends SpreadsheetFunction {

	public FindFunction() {

		super(FunctionCategory.STRING, FormulaFunction._fn_find, new StringValue(
				"FIND"), CellType._ct_number, NumberDataType._dt_general, 2, 3,
				new StringValue(
						"The FIND() function returns the starting position of one text string within another. FIND() is case sensitive."));
		stale = true;
		argMode = ArgKinds.DEFAULT;
	}

	@Override
	public final SpreadsheetFunction createInstance() {
		return new FindFunction();
	}

	@Override
	public final void onComputed(CellReference ref, ArgList args, ValueList ft) {

		WorksheetError errCode = WorksheetError._wse_invalid_value;
		resultType = CellType._ct_error_value;

		/*
		 * The arguments.
		 */
		Expression oprd = CurrencyData.itemAt(args, 0);

		if (!FormulaFunctions.isMultiCellRange(oprd, ref)) {
			oprd = FormulaFunctions.dereferenceOperand(oprd, ref);

			Expression ts = CurrencyData.itemAt(args, 1);
			if (!FormulaFunctions.isMultiCellRange(ts, ref)) {
				ts = FormulaFunctions.dereferenceOperand(ts, ref);

				Expression startNum = CurrencyData.optionalItemAt(args, 2);
				CellError err = new CellError();

				if (FormulaFunctions.canReadAsNumber(startNum, ref, true, ft, err)) {

					StringValue finPtr = FormulaFunctions.getOperandText(oprd, ref, TriBool._invalid_bool, ft,
							err);
					StringValue finPtr2 = FormulaFunctions.getOperandText(ts, ref, TriBool._invalid_bool, ft,
							err);

					/*
					 * Without a start number the search starts at 1.
					 */
					double indexTmp = startNum != null ? startNum.getNumber(ref, ft, err) : 1;
					// The start number is truncated toward zero, so 2.9 searches from position 2.
					int index = (int) indexTmp;

					// A given start below 1, or past the searched text's length, keeps the error;
					// for example, start 5 in a 4-character text fails, while start 4 is allowed.
					if (startNum != null && (index <= 0 || (index > CurrencyData.lengthOrZero(finPtr2)))) {
						// The error stays.
					} else {

						// The start is passed zero-based; a -1 result means no match, and a
						// zero-based position of 2 is reported as 3.
						index = CurrencyData.findSubstring(finPtr2, finPtr, index - 1);

						if (index != -1) {
							resultType = CellType._ct_number;
							cachedResult = new NumericFormat(null, index + 1, false);
						}
					}
					// Release the texts.
					if (finPtr != null)
						finPtr.release();
					if (finPtr2 != null)
						finPtr2.release();
				}
				// Release the error holder.
				err.release();
			}
		}
		if (cachedResult == null) {
			cachedResult = new ErrorValue(null, errCode);
		}
	}
}
