/*
 * The spreadsheet REPT function, taking exactly two operands: the text and a repeat count.
 * onComputed reads the count first and gives an invalid-value error when the count is not a number
 * or is negative. Otherwise it appends the text that many times.
 */
package formula;

public final class ReptFunction extends SpreadsheetFunction {
	
	public ReptFunction() {
		super(FunctionCategory.STRING, FormulaFunction._fn_rept, new StringValue("REPT"), CellType._ct_text, NumberDataType._dt_general, 2, 2, new StringValue("The REPT() function repeats the text argument a number of times."));
		stale = true;
		argMode = ArgKinds.scalar;
	}
	
	@Override
	public final SpreadsheetFunction createInstance() {
		return new ReptFunction();
	}
	
	@Override
	public final void onComputed(CellReference source, ArgList operands, ValueList collectedErrors) {
		resultType = CellType._ct_error_value;
		WorksheetError defaultError = WorksheetError._wse_invalid_value;
		
		boolean fOk = true;
		
		Expression exText = FormulaFunctions.dereferenceOperand((Expression)CurrencyData.get(operands, 0), source);
		Expression exCount = FormulaFunctions.dereferenceOperand((Expression)CurrencyData.get(operands, 1), source);
		
		CellError errorAccum = new CellError();
		
		int cCount = 0;
		if(FormulaFunctions.canReadAsNumber(exCount, source, true, collectedErrors, errorAccum)) {
			cCount = (int)FormulaFunctions.getOperandNumber(exCount, source, collectedErrors, errorAccum);
		} else {
			fOk = false;
		}
		if(cCount < 0) fOk = false;
		
		if(fOk) {
			resultType = CellType._ct_text;
			
			StringValue snText = FormulaFunctions.getOperandText(exText, source, TriBool._invalid_bool, collectedErrors, errorAccum);
			
			TextBuffer result = CurrencyData.newBuilder();
			// The pre-decrement runs the body exactly cCount times. For example, REPT("ab", 3)
			// gives "ababab", and a count of 0 gives empty text rather than an error.
			while(--cCount >= 0) {
				CurrencyData.append(result, snText);
			}
			
			cachedResult = new TextValue(null, result, false);
			
			result.release();
			if(snText != null)snText.release();
		}
		
		// The result is still null here only when the count check failed.
		if(cachedResult == null) cachedResult = new ErrorValue(null, defaultError);
		errorAccum.release();
	}

}
