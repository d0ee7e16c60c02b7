/*
 * Gathers the numbers a statistic function works on and hands them to getReturnType, which
 * subclasses use to build the final value. evaluateAggregate collects from every argument.
 * evaluateNth collects only from the first argument and then appends the position given by the
 * second. Both make two passes over the arguments. The first pass only counts the values that
 * isMatchingType accepts. The second asks createEvaluator for a DoubleBuffer sized by that count
 * and adds each accepted value through FormulaFunctions.toNumber. Each argument is handled by its
 * shape: an AreaRef is walked cell by cell, a CellRangeGroup column by column, a CellRef2 as one
 * cell, and anything else as a value in itself. getTypeError, getArgError and getRefError let
 * subclasses choose the error codes.
 */
package formula;

public class StatisticFunction extends SpreadsheetFunction {
	public StatisticFunction(int i, FormulaFunction formulaFunction,
			StringValue stringvalue, CellType celltype,
			NumberDataType numbertype, int j, int k, StringValue stringvalue2) {
		super(i, formulaFunction, stringvalue, celltype, numbertype, j, k,
				stringvalue2);
	}

	// first pass counts the matching values, second pass collects them
	public final void evaluateAggregate(
			CellReference sharedFormula,
			ArgList argList,
			ValueList lookupTable) {
		// matchCount is set only in pass 0 and is handed to createEvaluator at the start of pass
		// 1.
		int matchCount = 0;
		// celltype stays _ct_invalid until a value is added or an error is hit. It becomes
		// _ct_number after any added value and _ct_error_value on a bad reference or value.
		CellType celltype = CellType._ct_invalid;
		WorksheetError worksheeterror = WorksheetError._wse_invalid_value;

		DoubleBuffer doublebuffer = null;

		// Both passes must see exactly the same arguments and make the same accept decisions, so
		// the pass-1 buffer gets as many values as pass 0 counted.
		for (int i = 0; i < 2; i++) {
			if (i == 1) {
				// The buffer is made only here, once the count is known, so it is never null in
				// pass 1 or after the loop.
				doublebuffer = (DoubleBuffer) createEvaluator(sharedFormula, argList, matchCount);
			}
			int k = CurrencyData.size(argList);

			for (int l = 0; l < k; l++) {
				Expression expression = (Expression) CurrencyData.elementAt(argList, l);

				// Inside a range, cells with no data, no value or a rejected value are skipped
				// silently rather than raising an error. For example, a range holding 1, an empty
				// cell and 3 counts 2 in pass 0 and adds 1 and 3 in pass 1.
				if (expression instanceof AreaRef) {
					int j1 = expression.cellCount(sharedFormula);
					for (int k1 = 0; k1 < j1; k1++) {
						CellData2 celldata2 = ((AreaRef) expression).cellAtIndex(k1, sharedFormula, null);
						
						ValueRef valueref = celldata2 != null ? celldata2.getValue(lookupTable) : null;
						
						// Conversions here use the cell's own sharedFormula, not the calling
						// formula's.
						CellReference sharedref = celldata2 != null ? celldata2.sharedFormula : null;
						
						if(valueref != null && 
								isMatchingType(expression, valueref, sharedref, lookupTable, null)) {
							if (i == 0)
								matchCount++;
							else {
								doublebuffer.add(FormulaFunctions.toNumber(valueref,
										sharedref, lookupTable, null));
								celltype = CellType._ct_number;
								
							}
						}
					}

				} else if (expression instanceof CellRangeGroup) {
					int columnCount = ((CellRangeGroup) expression).getColumnCount(sharedFormula);
					
					int rowCount = ((CellRangeGroup) expression).getRowCount(sharedFormula);
					
					// For each column every row is visited. Each cell comes from the group and is
					// checked against the group expression.
					for (int col = 0; col < columnCount; col++) {
						for (int row = 0; row < rowCount; row++) {
							Expression expression2 = expression.getCell(row, col, sharedFormula, null);
							if(isMatchingType(expression, expression2, sharedFormula, lookupTable, null)) {
								if (i == 0) {
									matchCount++;
								} else {
									doublebuffer.add(FormulaFunctions.toNumber(
											expression2, sharedFormula, lookupTable, null));
									celltype = CellType._ct_number;
								}
							}
						}
					}
				}
				else if (expression instanceof CellRef2) {
					CellData2 celldata2 = ((CellRef2) expression).resolveCell(sharedFormula, null);
					ValueRef valueref = celldata2 != null ? celldata2
							.getValue(lookupTable) : null;
					CellReference sharedref = celldata2 != null ? celldata2.sharedFormula : null;
					if (valueref == null) {
						celltype = CellType._ct_error_value;
						worksheeterror = getTypeError();
					} else if (!isMatchingType(expression, valueref,
							sharedref, lookupTable, null)) {
						celltype = CellType._ct_error_value;
						worksheeterror = getArgError();
					} else if (i == 0) {
						matchCount++;
					} else {
						doublebuffer.add(FormulaFunctions.toNumber(valueref,
								sharedref, lookupTable, null));
						celltype = CellType._ct_number;
					}
				} else if (!isMatchingType(expression, expression,
						sharedFormula, lookupTable, null)) {
					celltype = CellType._ct_error_value;
					worksheeterror = getRefError();
				} else if (i == 0) {
					matchCount++;
				} else {
					doublebuffer.add(FormulaFunctions.toNumber(expression,
							sharedFormula, lookupTable, null));
					celltype = CellType._ct_number;
				}
			}

		}

		// Only a run with no error mark reaches getReturnType, which reads the buffer and sets the
		// final type. Otherwise the last recorded error becomes the result.
		if (celltype != CellType._ct_error_value) {
			celltype = getReturnType(doublebuffer);
		} else {
			cachedResult = new ErrorValue(null, worksheeterror);
		}
		// The buffer is released here, after getReturnType, so getReturnType must put into
		// cachedResult anything it needs to keep.
		if (doublebuffer != null) {
			doublebuffer.release();
		}
		resultType = celltype;
	}
	
	// the first argument supplies the values, the second one selects the position
	public final void evaluateNth(CellReference sharedFormula,
			ArgList argList, ValueList lookupTable) {

		// One CellError is shared by every check and conversion in this method and is released at
		// the very end.
		CellError cellerror = new CellError();
		CellType celltype = CellType._ct_error_value;
		WorksheetError worksheeterror = WorksheetError._wse_no_error;
		DoubleBuffer doublebuffer = null;
		// The second argument is the position. It is checked before any values are gathered, so a
		// bad position skips both passes.
		Expression expression1 = (Expression) CurrencyData.elementAt(argList, 1);

		boolean flag = isMatchingType(expression1, expression1, sharedFormula,
				lookupTable, cellerror);
		if (!flag) {
			// A range given as the position gives invalid value, and any other rejected position
			// gives invalid number.
			worksheeterror = expression1 instanceof AreaRef ? 
					WorksheetError._wse_invalid_value
					: 
					WorksheetError._wse_invalid_number;
			celltype = CellType._ct_error_value;
		} else {
			// The count starts at 1, not 0, which leaves one slot beyond the data for the position
			// appended after the passes. With four values the buffer is created with matchCount 5.
			int matchCount = 1;
			for (int i = 0; i < 2; i++) {
				if (i == 1) {
					doublebuffer = (DoubleBuffer) createEvaluator(sharedFormula, argList, matchCount);
				}
				// Only the first argument supplies values. Its shapes are handled as in
				// evaluateAggregate, but every conversion uses the calling formula's
				// sharedFormula.
				Expression expression = (Expression) CurrencyData.elementAt(argList, 0);

				if (expression instanceof AreaRef) {
					int k = expression.cellCount(sharedFormula);
					for (int l = 0; l < k; l++) {
						CellData2 celldata2 = ((AreaRef) expression).cellAtIndex(l, sharedFormula, cellerror);
						
						ValueRef valueref = celldata2 != null ? 
								celldata2.getValue(lookupTable) : null;
								
						if(valueref != null && 
								isMatchingType(expression, valueref, sharedFormula, lookupTable, cellerror)) {
							if (i == 0)
								matchCount++;
							else {
								doublebuffer.add(FormulaFunctions.toNumber(valueref,
										sharedFormula, lookupTable, cellerror));
								celltype = CellType._ct_number; 
							}
						}
					}

				} else if (expression instanceof CellRangeGroup) {
					int columnCount = ((CellRangeGroup) expression).getColumnCount(sharedFormula);
					
					int rowCount = ((CellRangeGroup) expression).getRowCount(sharedFormula);
					
					for (int col = 0; col < columnCount; col++) {
						for (int row = 0; row < rowCount; row++) {
							Expression cell = ((CellRangeGroup) expression).getCell(row, col, sharedFormula, cellerror);
							
							if(isMatchingType(expression, cell, sharedFormula, lookupTable, cellerror)) {
								if (i == 0) {
									matchCount++;
								} else {
									doublebuffer.add(FormulaFunctions.toNumber(cell,
											sharedFormula, lookupTable, cellerror));
									celltype = CellType._ct_number;
								}
							}
						}
					}
				}
				else if (expression instanceof CellRef2) {
					CellData2 celldata2 = ((CellRef2) expression).resolveCell(sharedFormula, cellerror);
					ValueRef valueref = celldata2 != null ? celldata2.getValue(lookupTable) : null;
					if (valueref == null) {
						celltype = CellType._ct_error_value;
						worksheeterror = getTypeError();
					} else if (!isMatchingType(expression, valueref,
							sharedFormula, lookupTable, cellerror)) {
						celltype = CellType._ct_error_value;
						worksheeterror = getArgError();
					} else if (i == 0) {
						matchCount++;
					} else {
						doublebuffer.add(FormulaFunctions.toNumber(valueref,
								sharedFormula, lookupTable, cellerror));
						celltype = CellType._ct_number;
					}
				} else if (!isMatchingType(expression, expression,
								sharedFormula, lookupTable, cellerror)) {
					celltype = CellType._ct_error_value;
					worksheeterror = getRefError();
				} else if (i == 0) {
					matchCount++;
				} else {
					doublebuffer.add(FormulaFunctions.toNumber(expression,
							sharedFormula, lookupTable, cellerror));
					celltype = CellType._ct_number;
				}
			}

			if (celltype == CellType._ct_number ) {
				// The position is truncated toward zero, so 2.7 picks the second value.
				int i = (int) expression1.getNumeric(sharedFormula, lookupTable, cellerror);
				// The position must lie between 1 and the number of values collected. With three
				// values, 3 is accepted and 0 or 4 gives invalid number.
				if (i > 0 && i <= doublebuffer.position) {
					// The position is added as the last buffer entry, right after the collected
					// values.
					doublebuffer.add(i);
				} else {
					worksheeterror = WorksheetError._wse_invalid_number;
					celltype = CellType._ct_error_value;
				} 
			} 
		}
		// If no value was collected, celltype is still _ct_error_value from its start, and
		// getReturnType is not called.
		if (celltype != CellType._ct_error_value) {
			celltype = getReturnType(doublebuffer);
		}
		// With no result held, an ErrorValue is made. A missing error code becomes invalid number,
		// so a first argument with no usable values gives invalid number.
		if (cachedResult == null) {
			if (worksheeterror == WorksheetError._wse_no_error) {
				worksheeterror = WorksheetError._wse_invalid_number;
			}
			cachedResult = new ErrorValue(null, worksheeterror);
		}
		if (doublebuffer != null) {
			doublebuffer.release();
		}
		resultType = celltype;
		cellerror.release();
	}
}
