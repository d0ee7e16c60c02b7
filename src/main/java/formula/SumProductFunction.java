/*
 * Computes SUMPRODUCT in two passes over the arguments. The first pass copies each argument,
 * checks its kind and value type, and requires every argument to have the rows and columns of the
 * first one; the first failure stops the loop with an error. The second pass multiplies
 * corresponding cells into one array, and a final loop adds up that array into the result.
 */
package formula;

/**
SUMPRODUCT() function

Multiplies the corresponding values of the given ranges or arrays and returns the sum of the products.


Syntax

	SUMPRODUCT(range1, [range2], [range3], ...)


Returns

A numeric value.

Values in a range that are not numbers are treated as 0.


Remarks

If the arguments do not all have the same number of rows and columns, SUMPRODUCT() returns a #VALUE! error value.
*/
public final class SumProductFunction extends SpreadsheetFunction {

	public SumProductFunction() {
		super(FunctionCategory.MATHEMATICAL, FormulaFunction._fn_sumproduct, new StringValue("SUMPRODUCT"),
			CellType._ct_invalid, NumberDataType._dt_general,
			1, Integer.MAX_VALUE,
			new StringValue("The SUMPRODUCT() function returns the sum of the products of corresponding values."));
		stale = true;
		argMode = ArgKinds.REFERENCE;
	}


	@Override
	public final SpreadsheetFunction createInstance() { return new SumProductFunction(); }


	@Override
	public final void onComputed(CellReference withRef, ArgList args, ValueList localValues) {
		Expression arg;
		double sum;
		int factorIndex;
		WorksheetError error = WorksheetError._wse_no_error;
		double[] cumulative = null;
		int columnIndex, rowIndex;
		int maxRows, maxColumns;
		Expression checkedArg;
		CellError cellError = new CellError();
		int argCount;
		// -1 marks that no argument's shape has been recorded yet.
		maxColumns = maxRows = -1;
		sum = 0.0;
		argCount = CurrencyData.argCount(args);
		for (factorIndex = 0; factorIndex < argCount; factorIndex++) {
			arg = (Expression) CurrencyData.argAt(args, factorIndex);
			checkedArg = arg != null ? arg.copyNode(withRef, localValues) : null;
			if (checkedArg == null) {
				error = WorksheetError._wse_invalid_value;
			} else {
				int columnCount = checkedArg.getColumnCount(withRef);
				int rowCount = checkedArg.getRowCount(withRef);
				CellType valueType = checkedArg.getValueType(withRef, localValues);
				// A reference may hold any values, but a lone empty or error cell fails; any other
				// argument must be a number, and an error value in it becomes the result.
				if (checkedArg instanceof AreaRef || checkedArg instanceof CellRef2 || checkedArg instanceof CellRangeGroup) {
					// #VALUE! if a single cell is empty or an error
					if (columnCount == 1 && rowCount == 1
						&& (valueType == CellType._ct_empty
							|| valueType == CellType._ct_error_value)) {
						error = WorksheetError._wse_invalid_value;
					}
				} else if (valueType == CellType._ct_error_value) {
					error = checkedArg.getError(withRef, localValues);
				} else if (valueType != CellType._ct_number) {
					error = WorksheetError._wse_invalid_value;
				}
				if (maxRows == -1 && maxColumns == -1) {
					maxRows = rowCount;
					maxColumns = columnCount;
				} else if ((columnCount != maxColumns)
					|| (rowCount != maxRows)) {
					error = WorksheetError._wse_invalid_value;
				}
			}
			if (checkedArg != null) { checkedArg.release(); checkedArg = null; }
			if (error != WorksheetError._wse_no_error) { break; }
		}
		if (error == WorksheetError._wse_no_error) {
			// Products are stored column by column at column * maxRows + row, so with 2 rows the
			// cell in row 1, column 2 goes to 2 * 2 + 1 = 5.
			cumulative = new double[maxColumns * maxRows];
			argCount = CurrencyData.argCount(args);
			for (factorIndex = 0; factorIndex < argCount; factorIndex++) {
				arg = (Expression) CurrencyData.argAt(args, factorIndex);
				checkedArg = arg != null ? arg.copyNode(withRef, localValues) : null;
				for (columnIndex = 0; columnIndex < maxColumns; columnIndex++) {
					for (rowIndex = 0; rowIndex < maxRows; rowIndex++) {
						Expression testExpr = checkedArg.getCell(rowIndex, columnIndex, withRef, cellError);
						CellType rangeValueType =
							testExpr != null
							? testExpr.getValueType(withRef, localValues)
							: CellType._ct_invalid;
						// A cell that is not a number, or that getCell returns as null, counts as
						// 0 and so zeroes the product at that position.
						double cellValue =
							rangeValueType == CellType._ct_number
							? testExpr.getNumeric(withRef, localValues, cellError)
							: 0.0;
						int productIndex = (columnIndex * maxRows) + rowIndex;
						// The first factor sets the starting value and later factors multiply into
						// it; values 2, 3 and 4 at one position leave 24 there.
						if (factorIndex == 0) {
							cumulative[productIndex] = cellValue;
						} else {
							cumulative[productIndex] = cellValue * cumulative[productIndex];
						}
					} // for each row
				} // for each column
				if (checkedArg != null) { checkedArg.release(); }
			}
			for (columnIndex = 0; columnIndex < maxColumns; columnIndex++) {
				for (rowIndex = 0; rowIndex < maxRows; rowIndex++) {
					sum += cumulative[(columnIndex * maxRows) + rowIndex];
				}
			}
		}
		if (error == WorksheetError._wse_no_error) {
			cachedResult = new NumericFormat(null, sum, false);
		} else {
			cachedResult = new ErrorValue(null, error);
		}
		resultType = cachedResult.getValueType(withRef, localValues);
		cellError.release();
	} // end onComputed(….)


	@Override
	public final TruthScope resolveRef(TruthScope baseScope) {
		// Wraps the given scope in a new TruthScope marked _true, while resolveRefAlt hands the
		// scope to detachRef instead.
		return new TruthScope(baseScope, TriBool._true);
	}


	@Override
	public final TruthScope resolveRefAlt(TruthScope baseScope) {
		return detachRef(baseScope);
	}


} // class
