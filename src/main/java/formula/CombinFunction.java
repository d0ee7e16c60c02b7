/*
 * The COMBIN spreadsheet function, which takes exactly two numeric arguments. resultTypeFor checks
 * both operands ahead of time and gives an error type unless 0 ≤ chosen ≤ number. Evaluation is
 * fed one argument at a time: argument 0 is stored in a CombinState made by createEvaluator, and
 * argument 1 computes the count from it. evaluateError decides which worksheet error an argument
 * produces.
 */
package formula;

public final class CombinFunction extends SpreadsheetFunction {
	@Override
	public final SpreadsheetFunction createInstance() {
		return new CombinFunction();
	}

	@Override
	public final ProxyCell createEvaluator(CellReference cellRef,
			ArgList args, int index) {
		// Each evaluation gets a new CombinState, so the stored first argument is never shared
		// between cells.
		return new CombinState(this, args);
	}

	public CombinFunction() {
		// Registered as a mathematical function with a number result and exactly two arguments,
		// both minimum and maximum.
		super(FunctionCategory.MATHEMATICAL, FormulaFunction._fn_combin,
				new StringValue("COMBIN"), CellType._ct_number,
				NumberDataType._dt_general, 
				2, 2, new StringValue(
						"The COMBIN() function returns the number of combinations of choosing the second argument from a population the size of the first argument."));
		this.stale = true;
		this.argMode = ArgKinds.numeric;
	}

	@Override
	public final CellType resultTypeFor(CellReference cellRef,
			ArgList args, ValueList values,
			DataTypeHolder dataType, CellError err) {
		CellType result = null;
		CellType declaredType = this.resultType;
		Expression number = CurrencyData.argAt(
				args, 0);
		Expression chosen = CurrencyData.argAt(
				args, 1);
		// An area reference is reduced to its top-left cell (0,0). If that cell is missing, the
		// operand becomes null.
		if ((number instanceof AreaRef)) {
			CellData2 cellData = ((AreaRef) number).cellAt(0, 0,
					cellRef, err);
			if (cellData != null)
				number = cellData.computeValue(values);
			else
				number = null;
		} else if ((number instanceof CellRangeGroup)) {
			// A range group is resolved to the single cell that matches the calling cell.
			number = ((CellRangeGroup) number).resolveCell(
					cellRef, err);
		}
		if ((chosen instanceof AreaRef)) {
			CellData2 cellData = ((AreaRef) chosen).cellAt(0, 0,
					cellRef, err);
			if (cellData != null)
				chosen = cellData.computeValue(values);
			else
				chosen = null;
		} else if ((chosen instanceof CellRangeGroup)) {
			chosen = ((CellRangeGroup) chosen).resolveCell(
					cellRef, err);
		}
		CellType numberType = FormulaFunctions.getOperandType(number,
				cellRef, values);
		CellType chosenType = FormulaFunctions.getOperandType(chosen,
				cellRef, values);
		// An error in either operand makes the result an error before any number is read.
		if ((numberType != CellType._ct_error_value)
				&& (chosenType != CellType._ct_error_value)) {
			if ((FormulaFunctions.canReadAsNumber(number, cellRef,
					true, values, err))
					&& (FormulaFunctions.canReadAsNumber(chosen,
							cellRef, true, values,
							err))) {
				// Operands are truncated by the int cast, so 5.9 is taken as 5.
				int i = (int) FormulaFunctions.getOperandNumber(number,
						cellRef, values, err);
				int j = (int) FormulaFunctions.getOperandNumber(chosen,
						cellRef, values, err);
				// For example, COMBIN(5, 2) keeps the declared number type, while COMBIN(2, 5) or
				// a negative operand gives the error type.
				if ((i >= 0) && (j >= 0) && (i >= j))
					result = declaredType;
				else
					result = CellType._ct_error_value;
			} else {
				result = CellType._ct_error_value;
			}
		} else
			result = CellType._ct_error_value;
		return result;
	}

	@Override
	public final void evaluateNumeric(CellReference cellRef,
			Expression arg, Accumulator acc,
			int argIndex, int argCount, ProxyCell proxy,
			ValueList values, CellError err) {
		// The proxy must be the CombinState that createEvaluator returned for this evaluation.
		CombinState state = (CombinState) proxy;
		Object operand;
		if ((arg instanceof AreaRef)) {
			CellData2 cellData = ((AreaRef) arg).cellAt(0, 0,
					cellRef, err);
			if (cellData != null)
				operand = cellData.computeValue(values);
			else
				operand = null;
		} else if ((arg instanceof CellRangeGroup)) {
			operand = ((CellRangeGroup) arg).resolveCell(
					cellRef, err);
		} else {
			operand = arg;
		}
		int i;
		// the first argument is stored, the second one completes n! / (k! * (n - k)!)
		if (argIndex == 0) {
			state.value = ((int) FormulaFunctions.getOperandNumber(
					(Expression) operand, cellRef,
					values, err));
		} else if (argIndex == 1) {
			i = (int) FormulaFunctions.getOperandNumber((Expression) operand,
					cellRef, values, err);
			int j = state.value;
			if ((j >= 0) && (i >= 0) && (i <= j)) {
				double d1 = FormulaFunctions.factorial(j, err);
				double d2 = FormulaFunctions.factorial(i, err);
				double d3 = FormulaFunctions
						.factorial(j - i, err);
				// Traced for 5 and 2: 120 / (2 × 6) = 10.
				double d4 = d1 / (d2 * d3);
				if (acc != null)
					acc.total = d4;
			} else {
				// If the second argument exceeds the stored first or either is negative, an
				// invalid-number error is set and the accumulator is left unchanged.
				err.errorType = WorksheetError._wse_invalid_number;
			}
		} else {
			// Any argument index other than 0 or 1 is reported as invalid arguments.
			err.errorType = WorksheetError._wse_invalid_args;
		}
	}

	@Override
	public final void evaluateError(CellReference cellRef,
			Expression arg, ErrorHolder errorHolder,
			int argIndex, int argCount, ProxyCell proxy,
			ValueList values, CellError err) {
		// Runs only while no error has been recorded, so the first error found is kept.
		if (errorHolder.error == WorksheetError._wse_no_error) {
			Object operand;
			if ((arg instanceof AreaRef)) {
				CellData2 cellData = ((AreaRef) arg).cellAt(0, 0,
						cellRef, err);
				if (cellData != null)
					operand = cellData.computeValue(values);
				else
					operand = null;
			} else if ((arg instanceof CellRangeGroup)) {
				operand = ((CellRangeGroup) arg).resolveCell(
						cellRef, err);
			} else {
				operand = arg;
			}
			WorksheetError error = WorksheetError._wse_no_error;
			// An operand that is itself an error passes its own error on. A non-numeric operand
			// gives invalid value. A readable second operand is reported as invalid number, and a
			// readable first operand leaves no error.
			if (FormulaFunctions.getOperandType((Expression) operand,
					cellRef,
					values) == CellType._ct_error_value) {
				error = ((Expression) operand).getError(
						cellRef, values);
			} else if (!FormulaFunctions.canReadAsNumber((Expression) operand,
					cellRef, true, values, err)) {
				error = WorksheetError._wse_invalid_value;
			} else if (argIndex == 1) {
				error = WorksheetError._wse_invalid_number;
			}
			if (errorHolder != null)
				errorHolder.error = error;
		}
	}
}
