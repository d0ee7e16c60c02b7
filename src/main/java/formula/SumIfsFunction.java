/*
 * Computes SUMIFS, where the first argument is the range to sum and the rest are pairs of a
 * criteria range and a criterion. onComputed keeps one byte flag per cell of the sum range, all
 * starting at 1, and each pair clears the flags of positions whose criteria cell fails its test.
 * After the arguments are read, accumulateMatching adds each number in the sum range whose flag is
 * still 1. A wrong argument count, a wrong argument kind or a criteria range whose shape differs
 * from the sum range gives the invalid-value error.
 */
package formula;

/**

	SUMIFS( )
	Adds the cells specified by a given set of conditions or criteria.

	SYNTAX
	SUMIFS(sum_range, criteria_range1, criteria1, criteria_range2, criteria2, ...)
*/


public final class SumIfsFunction extends SpreadsheetFunction {

	public SumIfsFunction() {
		super(FunctionCategory.MATHEMATICAL, FormulaFunction._fn_sumifs, new StringValue("SUMIFS"),
			CellType._ct_number, NumberDataType._dt_general,
			3, 255,
			new StringValue("The SUMIFS() function adds the cells specified by a given set of conditions or criteria."));
		stale = true;
		inlineArgs = true;
		argMode = ArgKinds.REFERENCE;
	}


	@Override
	public final SpreadsheetFunction createInstance() { return new SumIfsFunction(); }


	@Override
	public final void onComputed(CellReference withRef, ArgList args, ValueList localValues) {
		Expression valueSource = null;
		Expression criteria = null;
		Expression postCriteria = null;
		CellError cellError = new CellError();
		double value = 0.0;
		int criteriaRows = 1;
		int criteriaColumns = 1;
		byte[] valueTargets = null;
		int valueTargetsCount = 1;
		int argCount = 0;
		// An odd count of at least 3 is needed, one sum range plus whole pairs, so 4 or 6
		// arguments fail here.
		if (CurrencyData.argCount(args) < 3 || ((CurrencyData.argCount(args)) % 2) == 0) {
			cellError.errorType = WorksheetError._wse_invalid_value;
		} else {
			int argIndex;
			argCount = CurrencyData.argCount(args);
			for (argIndex = 0; argIndex < argCount; argIndex++) {
				criteria = (Expression) CurrencyData.argAt(args, argIndex);
				if (argIndex == 0) {
					// The sum range fixes the shape that every criteria range must share; a range
					// of 2 columns and 3 rows gives six flags.
					if (FormulaFunctions.isMultiCellRange(criteria, withRef)) {
						criteriaColumns = ((AreaRef) criteria).getColumnCount(withRef);
						criteriaRows = ((AreaRef) criteria).getRowCount(withRef);
						valueTargetsCount = criteriaColumns * criteriaRows;
						valueTargets = new byte[valueTargetsCount];
						int index;
						for (index = 0; index < valueTargetsCount; index++) {
							valueTargets[index] = 1;
						}
						valueSource = criteria;
						// Clearing criteria keeps postCriteria null after this step, while
						// valueSource now holds the sum range.
						criteria = postCriteria;
					} else if (criteria != null && criteria instanceof CellRef2) {
						valueTargets = new byte[] {1};
						valueSource = criteria;
						criteria = postCriteria;
					} else {
						cellError.errorType = WorksheetError._wse_invalid_value;
						break;
					}
				} else if ((argIndex % 2) != 0) {
					// Odd positions are criteria ranges: a multi-cell range must match the sum
					// range's rows and columns, and a single cell is accepted only when the sum
					// range is one cell as well.
					if (FormulaFunctions.isMultiCellRange(criteria, withRef)) {
						if (criteriaColumns != ((AreaRef) criteria).getColumnCount(withRef)
							|| criteriaRows != ((AreaRef) criteria).getRowCount(withRef)) {
							cellError.errorType = WorksheetError._wse_invalid_value;
							criteria = valueSource;
							break;
						}
					} else if (! (criteria != null && criteria instanceof CellRef2)) {
						cellError.errorType = WorksheetError._wse_invalid_value;
						criteria = valueSource;
						break;
					} else if (criteriaColumns != 1 || criteriaRows != 1) {
						cellError.errorType = WorksheetError._wse_invalid_value;
						criteria = valueSource;
						break;
					}
				} else {
					// Even positions are criteria: a multi-cell range is rejected, and the
					// criteria range from the previous position must be in postCriteria.
					if (FormulaFunctions.isMultiCellRange(criteria, withRef)) {
						cellError.errorType = WorksheetError._wse_invalid_value;
						criteria = valueSource;
						break;
					} else if (postCriteria == null || criteria == null) {
						cellError.errorType = WorksheetError._wse_invalid_value;
						criteria = valueSource;
						break;
					}
					// criteria is NOT RELEASED
					Criteria criteriaTest = CountIf.buildCriteria(withRef, criteria);
					// Flags are cleared by position, so cell k of the criteria range controls cell
					// k of the sum range; for example, criteria cells 3, 7 and 9 tested with ">5"
					// turn the flags 1,1,1 into 0,1,1.
					if (FormulaFunctions.isMultiCellRange(postCriteria, withRef)) {
						int criteriaIndex;
						int criteriaCount;
						criteriaCount = postCriteria.cellCount(withRef);
						for (criteriaIndex = 0;
							criteriaIndex < criteriaCount;
							criteriaIndex++) {
							if (! criteriaTest.matches(withRef,
								FormulaFunctions.offsetOperand(postCriteria,
									criteriaIndex, withRef), localValues)) {
								valueTargets[criteriaIndex] = 0;
							}
						}
					} else {
						if (! criteriaTest.matches(withRef, postCriteria, localValues)) {
							valueTargets[0] = 0;
						}
					}
					if (criteriaTest != null) { criteriaTest.release(); }
					// Restoring criteria means postCriteria holds the criteria range again once
					// this step ends.
					criteria = postCriteria;
				}
				postCriteria = criteria;
			}
			criteria = valueSource;
		}
		if (! cellError.isError()) {
			// The sum range must have as many cells as there are flags; a single-cell sum range
			// uses flag 0.
			if (FormulaFunctions.isMultiCellRange(criteria, withRef)) {
				int index, count;
				count = criteria.cellCount(withRef);
				if (count == valueTargetsCount) {
					for (index = 0; index < count; index++) {
						value = accumulateMatching(withRef, FormulaFunctions.offsetOperand(criteria, index, withRef), value, valueTargets, index, localValues, cellError);
					}
				} else {
					cellError.errorType = WorksheetError._wse_invalid_value;
				}
			} else if (criteria != null && criteria instanceof CellRef2 && valueTargetsCount == 1) {
				value = accumulateMatching(withRef, criteria, value, valueTargets, 0, localValues, cellError);
			} else {
				cellError.errorType = WorksheetError._wse_invalid_value;
			}
		}
		if (! cellError.isError()) {
			cachedResult = new NumericFormat(null, value, false);
		} else {
			cachedResult = new ErrorValue(null, cellError.errorType);
		}
		cellError.release();
	} // end onComputed(….)


	// Adds the value if it is numeric and its position is still marked as matching all criteria.
	private static double accumulateMatching(CellReference withRef, Expression valueSource, double value, byte[] valueTargets, int valueTargetsIndex, ValueList localValues, CellError cellError) {
		CellType sourceValType;
		sourceValType = valueSource != null ? valueSource.getValueType(withRef, localValues) : CellType._ct_empty;
		// Numbers are added, and so is text that canReadAsNumber accepts. Either is added only
		// while its flag is still 1.
		if ((sourceValType == CellType._ct_text && FormulaFunctions.canReadAsNumber(valueSource, withRef, true, localValues, cellError))
			|| sourceValType == CellType._ct_number) {
			if (valueTargets[valueTargetsIndex] == 1) {
				// The running total is passed in and returned, so onComputed threads value through
				// every call.
				value += valueSource.getNumber(withRef, localValues, cellError);
			}
		}
		return value;
	} // end accumulateMatching


} // class
