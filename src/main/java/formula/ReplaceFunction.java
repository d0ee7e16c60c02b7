/*
 * The spreadsheet REPLACE function, which takes exactly four operands and overwrites a span of
 * text with new text. onComputed dereferences the operands, checks the start position and the
 * count, and stores a text result in cachedResult. If no result was produced it falls back to an
 * invalid-value error. createEvaluator wraps each call in a ReplaceFunctionCall.
 */
package formula;

public final class ReplaceFunction extends SpreadsheetFunction {
	
	public ReplaceFunction() {
		super(FunctionCategory.STRING, FormulaFunction._fn_replace, new StringValue("REPLACE"), CellType._ct_text, NumberDataType._dt_general, 4, 4, new StringValue("The REPLACE() function replaces specified characters with a text string."));
		stale = true;
		argMode = ArgKinds.scalar;
	}
	
	@Override
	public final SpreadsheetFunction createInstance() {
		return new ReplaceFunction();
	}
	
	@Override
	public final ProxyCell createEvaluator(CellReference source, ArgList operands, int context) {
		return new ReplaceFunctionCall(this, operands);
	}
	
	@Override
	public final void onComputed(CellReference source, ArgList operands, ValueList collectedErrors) {
		// The result type starts as an error and switches to text only once the start position and
		// count have both been read as numbers.
		resultType = CellType._ct_error_value;
		WorksheetError defaultError = WorksheetError._wse_invalid_value;
		
		boolean fOk = true;
		
		Expression exOldText = FormulaFunctions.dereferenceOperand((Expression)CurrencyData.get(operands, 0), source);
		Expression exFirstCharacter = FormulaFunctions.dereferenceOperand((Expression)CurrencyData.get(operands, 1), source);
		Expression exCharacterCount = FormulaFunctions.dereferenceOperand((Expression)CurrencyData.get(operands, 2), source);
		Expression exNewText = FormulaFunctions.dereferenceOperand((Expression)CurrencyData.get(operands, 3), source);
		
		CellError errorAccum = new CellError();
		
		int iFirstCharacter = -1;
		if(fOk && FormulaFunctions.canReadAsNumber(exFirstCharacter, source, true, collectedErrors, errorAccum)) {
			iFirstCharacter = (int)FormulaFunctions.getOperandNumber(exFirstCharacter, source, collectedErrors, errorAccum);
		} else {
			fOk = false;
		}
		// Start positions are 1-based, so a value of 0 or below fails. Because fOk is then false,
		// the count operand is never examined.
		if(iFirstCharacter <= 0) fOk = false;
		
		if(fOk && FormulaFunctions.canReadAsNumber(exCharacterCount, source, true, collectedErrors, errorAccum))
		{
			resultType = CellType._ct_text;
			
			StringValue snOldText = FormulaFunctions.getOperandText(exOldText, source, TriBool._invalid_bool, collectedErrors, errorAccum);
			int cCharacters = (int)FormulaFunctions.getOperandNumber(exCharacterCount, source, collectedErrors, errorAccum);
			StringValue snNewText = FormulaFunctions.getOperandText(exNewText, source, TriBool._invalid_bool, collectedErrors, errorAccum);
			
			TextBuffer sbResult = CurrencyData.newBuilderFrom(snOldText, true);
			// Example: REPLACE("abcdef", 2, 3, "X") removes three characters from zero-based index
			// 1 and gives "aXef". A negative count sets the result type back to error and leaves
			// no cached result.
			if(cCharacters >= 0) {
				CurrencyData.replace(sbResult, iFirstCharacter - 1, cCharacters, snNewText);
				cachedResult = new TextValue(null, sbResult, false);
			} else {
				resultType = CellType._ct_error_value;
			}
			
			if(sbResult != null) sbResult.release();
			if(snOldText != null) snOldText.release();
			if(snNewText != null) snNewText.release();
		}
		
		// Every failed path, including a negative count, ends here with an invalid-value error.
		if(cachedResult == null) cachedResult = new ErrorValue(null, defaultError);
		errorAccum.release();
	}

}
