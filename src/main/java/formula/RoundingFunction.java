package formula;

// **************************************************************
// RoundingFunction - Function that evaluates the rounding family
//  of functions that adjust the value of a numeric quantity to a
//  different number of digits after the decimal place. Rounding
//  functions can be set to round in different directions. 
// **************************************************************

public final class RoundingFunction extends SpreadsheetFunction {
	// constructor for instance of function
	public RoundingFunction(FormulaFunction fnName) {
		// Both the value and the second argument are required.
		super(FunctionCategory.MATHEMATICAL, fnName, null, CellType._ct_number,                 // category, enum, default label, result type
			  NumberDataType._dt_general, 2, 2, null);
		// Any label left by the superclass constructor is released before setLabel replaces it.
		if (label != null) {
			label.release();
			label = null; }
		if (altLabel != null) {
			altLabel.release();
			altLabel = null; }
		// set function abbreviation
		switch (fnName) {
			case _fn_ceiling:
				setLabel(new StringValue("CEILING"));
				setAltLabel(new StringValue("The CEILING() function rounds a number up to the nearest integer or the nearest multiple of significance."));
				break;
			case _fn_floor:
				setLabel(new StringValue("FLOOR"));
				setAltLabel(new StringValue("The FLOOR() function function rounds a number down, towards zero, to the nearest multiple of significance."));
				setInlineArgs(true);
				break;
			case _fn_round:
				setLabel(new StringValue("ROUND"));
				setAltLabel(new StringValue("The ROUND() function rounds a number to a specified number of digits."));
				break; } }
	
	// create a new instance of the function and return reference to it
	@Override
	final public SpreadsheetFunction createInstance() {
			return new RoundingFunction(functionName); }
	
    // determine the result type for this function instance
	@Override
	final public CellType resultTypeFor(CellReference rel, ArgList argz, ValueList values, DataTypeHolder dth, CellError err) {
		CellType resultType = this.resultType;
		Expression op1;
		Expression op2;
		op1 = (Expression)CurrencyData.requiredArg(argz, 0);     // arg of the function to be rounded
		op2 = (Expression)CurrencyData.requiredArg(argz, 1);     // number of digits/decimal factors for expression to be rounded to
		
		if (!FormulaFunctions.canReadAsNumber(op1, rel, true, values, err))
			resultType = CellType._ct_error_value;
		else if (!FormulaFunctions.canReadAsNumber(op2, rel, true, values, err))
			resultType = CellType._ct_error_value;
		else {                                                        // so we have our arguments and they're both numbers
			double arg1 = FormulaFunctions.getOperandNumber(op1, rel, values, err);
			double arg2 = FormulaFunctions.getOperandNumber(op2, rel, values, err);
			if (functionName == FormulaFunction._fn_ceiling) {
				// CEILING fails when the number and significance have opposite signs, unless
				// significance is 0. CEILING(-2.5, 1) is an error, CEILING(2.5, 0) is not.
				if ((arg2 != 0.0) && ((arg1 < 0.0 && arg2 > 0.0) || (arg1 >= 0.0 && arg2 < 0.0)))
					resultType = CellType._ct_error_value; }
			else if (functionName == FormulaFunction._fn_floor) {
				// FLOOR fails on zero significance and on a non-negative number with negative
				// significance. A negative number with positive significance is allowed.
				if (arg2 == 0.0)
					resultType = CellType._ct_error_value;
				else if (arg1 >= 0.0 && arg2 < 0.0)
					resultType = CellType._ct_error_value; }
		}
		return resultType; }
	
	// compute result for this function instance (using the proposed result type)
	@Override
	final public void evaluateNumeric(CellReference rel, Expression op, Accumulator result,
				int argType, int argPosn, ProxyCell eval, ValueList values, CellError err) {
		// argType 0 stores the value in result.total; argType 1 rounds that stored total. The
		// value must be accumulated before the second argument, and any other argType is an
		// invalid-args error.
		if (argType == 0) {
			if (result != null)
				result.total = FormulaFunctions.getOperandNumber(op, rel, values, err);
			// At argPosn 1 the value is rounded right away with 0 as the second operand.
			if (argPosn == 1 && result != null)
				result.total = roundValue(result.total, 0, err); }           // local subfunction
		else if (argType == 1) {
			double digits = FormulaFunctions.getOperandNumber(op, rel, values, err);
			if (result != null)
				result.total = roundValue(result.total, digits, err); }
		else
			err.errorType = WorksheetError._wse_invalid_args; }
	
	private double roundValue(double value, double digit, CellError err) {
		double d = 0.0;
		switch (functionName) {
		case _fn_ceiling:
			d = FormulaFunctions.ceiling(value, digit, err);
			break;
		case _fn_floor:
			d = FormulaFunctions.floor(value, digit, err);
			break;
		case _fn_round:
			// The digit count is truncated, so ROUND(x, 2.9) uses 2 digits.
			d = CurrencyData.roundDecimal(value, (int)digit);
			break; }
		return d; }
		
	// compute the error to be returned by this function
	@Override
 	final public void evaluateError(CellReference rel, Expression op, ErrorHolder error,
 				int argType, int argPosn, ProxyCell evaluatrix, ValueList values, CellError err) {
		// Only the first error is kept. error must be non-null, since it is read here before the
		// later null checks.
		if (error.error == WorksheetError._wse_no_error) {
			if (op.getValueType(rel, values) == CellType._ct_error_value) {
				WorksheetError resErr = op.getError(rel, values);
				if (error != null)
					error.error = resErr; }                         // result of this function is the same error as the operand 
			else if (!FormulaFunctions.canReadAsNumber(op, rel, true, values, err)) {
				if (error != null)
					error.error = WorksheetError._wse_invalid_value; }                 // invalid data type returns #VALUE! as usual
			else if (argType == 1) {
				// An error on the second argument gives #NUM! for CEILING. For FLOOR it gives
				// #DIV/0! when the divisor is 0 and #NUM! otherwise.
				if (functionName == FormulaFunction._fn_ceiling) {
					if (error != null)
						error.error = WorksheetError._wse_invalid_number; }
				else if (functionName == FormulaFunction._fn_floor) {
					double divisor = FormulaFunctions.getOperandNumber(op, rel, values, err);
					if (divisor == 0.0) {
						if (error != null)
							error.error = WorksheetError._wse_div_by_zero; }
					else {
						if (error != null)
							error.error = WorksheetError._wse_invalid_number; } } }
		} }
}
