package formula;

public final class DegreesFunction extends SpreadsheetFunction {
	public DegreesFunction() {
		super(FunctionCategory.MATHEMATICAL, FormulaFunction._fn_degrees, new StringValue("DEGREES"),
				CellType._ct_number, NumberDataType._dt_general, 1, 1, new StringValue(
						"The DEGREES() function converts an angle in radians into degrees."));
		stale = true;
	}

	@Override
	public final SpreadsheetFunction createInstance() {
		return new DegreesFunction();
	}

	@Override
	public final void evaluateNumeric(CellReference origin, Expression pOper, Accumulator result,
			int recursionLevel, int dm, ProxyCell call, ValueList entries, CellError error) {
		// Resolve the value of the single numeric operand.
		Expression operand = FormulaFunctions.dereferenceOperand(pOper, origin);
		// Converts by 180/π with π written to 15 significant digits, so 1.5707963 radians gives
		// about 90.
		if (result != null)
			result.total = FormulaFunctions.getOperandNumber(operand, origin, entries, error);

		// Convert to degrees and return result.
		if (result != null)
			result.total = result.total * 180.0 / 3.14159265358979;
	}

	/**
	 * A multi-cell range, or text that fails canReadAsNumber, gives an error type; other
	 * operand types keep the number type.
	 */
	@Override
	public final CellType resultTypeFor(CellReference origin, ArgList args, ValueList entries,
			DataTypeHolder dt, CellError error) {
		CellType result = resultType;

		// Check operand.
		Expression operand = CurrencyData.getItem(args, 0);
		if (FormulaFunctions.isMultiCellRange(operand, origin))
			result = CellType._ct_error_value;
		else {
			// Check operand type.
			Expression arg = FormulaFunctions.dereferenceOperand(operand, origin);
			CellType type = FormulaFunctions.getOperandType(arg, origin, entries);
			if (type == CellType._ct_text
					&& !FormulaFunctions.canReadAsNumber(arg, origin, true, entries, error))
				result = CellType._ct_error_value;
		}

		// Return result.
		return result;
	}

	/**
	 * Reports invalid-value in the same cases resultTypeFor reports an error type, and no-error
	 * otherwise.
	 */
	@Override
	public final void evaluateError(CellReference origin, Expression pOper, ErrorHolder result,
			int recursionLevel, int dm, ProxyCell call, ValueList entries, CellError error) {
		// Assume no error.
		WorksheetError genErr = WorksheetError._wse_no_error;

		// Check operand.
		if (FormulaFunctions.isMultiCellRange(pOper, origin))
			genErr = WorksheetError._wse_invalid_value;
		else {
			// Check operand type.
			Expression arg = FormulaFunctions.dereferenceOperand(pOper, origin);
			// A null operand counts as empty, so it is not an error here.
			CellType operType = arg != null ? arg.getValueType(origin, entries)
					: CellType._ct_empty;
			if (operType == CellType._ct_text
					&& !FormulaFunctions.canReadAsNumber(arg, origin, true, entries, error))
				genErr = WorksheetError._wse_invalid_value;
		}

		// Check error status.
		if (result != null)
			result.error = genErr;
	}
}
