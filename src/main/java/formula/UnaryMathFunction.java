package formula;

// **************************************************************
// UnaryMathFunction - Function that evaluates a unary math
//  function (ABS, SQRT, etc.).  Absolute value has an error
//  condition if the value is not a number.  SQRT of a negative value
//  is undefined.
// **************************************************************

public final class UnaryMathFunction extends SpreadsheetFunction {
	// constructor for instance of function
	public UnaryMathFunction(FormulaFunction fnName) {
		// Takes exactly one argument. The label starts null and is set below; a function name not
		// listed keeps no label.
		super(FunctionCategory.MATHEMATICAL, fnName, null, CellType._ct_number,                   // category, enum, default label, result type
			  NumberDataType._dt_general, 1, 1, null);
		// set function abbreviation
		switch (fnName) {
			case _fn_sqrt:
				setLabel(new StringValue("SQRT"));
				setAltLabel(new StringValue("The SQRT() function returns the square root of a number."));
				break;
			case _fn_abs:
				setLabel(new StringValue("ABS"));
				setAltLabel(new StringValue("The ABS() function returns the absolute value of a number."));
				break;
			case _fn_even:
				setLabel(new StringValue("EVEN"));
				setAltLabel(new StringValue("The EVEN() function rounds a number to the nearest even integer."));
				break;
			case _fn_odd:
				setLabel(new StringValue("ODD"));
				setAltLabel(new StringValue("The ODD() function rounds a number to the nearest odd integer."));
				break;
			case _fn_factorial:
				setLabel(new StringValue("FACT"));
				setAltLabel(new StringValue("The FACT() function returns the factorial of a number."));
				break;
			case _fn_log_10:
				setLabel(new StringValue("LOG10"));
				setAltLabel(new StringValue("The LOG10() function returns the base-10 logarithm of a number."));
				break;
			case _fn_natural_log:
				setLabel(new StringValue("LN"));
				setAltLabel(new StringValue("The LN() function returns the natural logarithm of a number."));
				break;
			case _fn_exp:
				setLabel(new StringValue("EXP"));
				setAltLabel(new StringValue("The EXP() function returns e raised to the power of a given function."));
				break; }
		stale = true; }
	
	// create a new instance of the function and return reference to it
	@Override
	final public SpreadsheetFunction createInstance() {
		return new UnaryMathFunction(functionName); }
	
    // determine the result type for this function
	@Override
	final public CellType resultTypeFor(CellReference rel, ArgList args, ValueList values, DataTypeHolder dth, CellError err) {
		CellType resultType = this.resultType;
		// A multi-cell range is rejected before dereferencing, since these functions need one
		// value.
		Expression op1 = (Expression)CurrencyData.requiredArg(args, 0);                             // the first (and only) function arg
		if (FormulaFunctions.isMultiCellRange(op1, rel))
			resultType = CellType._ct_error_value;
		else {
			op1 = FormulaFunctions.dereferenceOperand(op1, rel);      // dereference it if it's a reference
			CellType opType = FormulaFunctions.getOperandType(op1, rel, values);
			if (opType == CellType._ct_error_value)
				resultType = CellType._ct_error_value;
			else if (!FormulaFunctions.canReadAsNumber(op1, rel, true, values, err) )
				resultType = CellType._ct_error_value;
			else {
				double arg = FormulaFunctions.getOperandNumber(op1, rel, values, err);
				// Domain checks: SQRT and FACT reject negatives, LOG10 and LN reject zero and
				// negatives. So SQRT(0) is accepted and LN(0) is an error.
				switch (functionName) {
					case _fn_sqrt:
					case _fn_factorial:
						if (arg < 0.0)
							resultType = CellType._ct_error_value;
						break;
					case _fn_abs:
					case _fn_even:
					case _fn_odd:
					case _fn_exp:
						break;
					case _fn_log_10:
					case _fn_natural_log:
						if (arg <= 0.0)
							resultType = CellType._ct_error_value;
						break; } }
		}
		return resultType; }
	
	// compute result for this function instance (using the proposed result type)
	@Override
	final public void evaluateNumeric(CellReference rel, Expression op1, Accumulator result, int argType, int argPosn, ProxyCell evaluator,
			ValueList values, CellError err) {
		// Domain checks happen in resultTypeFor; this method computes without repeating them. A
		// null result writes nothing.
		op1 = FormulaFunctions.dereferenceOperand(op1, rel);      // dereference it if it's a reference
		double opnd = FormulaFunctions.getOperandNumber(op1, rel, values, err);
		switch (functionName) {
		case _fn_sqrt:
			if (result != null)
				result.total = MathUtil.sqrt(opnd);
			break;
		case _fn_abs:
			if (result != null)
				result.total = CurrencyData.abs(opnd);
			break;
		case _fn_even:
			if (result != null)
				result.total = CurrencyData.ceilToEven(opnd);
			break;
		case _fn_odd:
			if (result != null)
				result.total = CurrencyData.ceilToOdd(opnd);
			break;
		case _fn_factorial:
			if (result != null)
				result.total = FormulaFunctions.factorial(MathUtil.absInt((int)opnd), err);
			break;
		case _fn_log_10:
			if (result != null)
				result.total = FormulaFunctions.logarithm(opnd, err);
			break;
		case _fn_natural_log:
			if (result != null)
				result.total = FormulaFunctions.naturalLog(opnd, err);
			break;
		case _fn_exp:
			if (result != null)
				result.total = MathUtil.exp(opnd);
			break; }
		}
	
	// compute the error to be returned by this function
	@Override
 	final public void evaluateError(CellReference rel, Expression op1, ErrorHolder error,
 				int argType, int argPosn, ProxyCell evaluator, ValueList values, CellError err) {
		WorksheetError resErr = WorksheetError._wse_no_error;
		// A multi-cell argument reports #VALUE!, matching the check in resultTypeFor.
		if (FormulaFunctions.isMultiCellRange(op1, rel))
			resErr = WorksheetError._wse_invalid_value;
		else {
			op1 = FormulaFunctions.dereferenceOperand(op1, rel);         // dereference it if it's a reference
			if (op1.getValueType(rel, values) == CellType._ct_error_value)
				resErr = op1.getError(rel, values);    // result of this function is the same error as the operand 
			else if (!FormulaFunctions.canReadAsNumber(op1, rel, true, values, err))
				resErr = WorksheetError._wse_invalid_value;                 // invalid data type returns #VALUE! as usual
			else
				resErr = WorksheetError._wse_invalid_number; }
		if (error != null)
			error.error = resErr; }
}
