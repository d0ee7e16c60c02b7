package formula;

public final class ConcatenateFunction extends SpreadsheetFunction {
	@Override
	public final SpreadsheetFunction createInstance() {
		return new ConcatenateFunction();
	}

	@Override
	public final void onComputed(CellReference paramCellReference,
			ArgList paramArgList, ValueList paramValueList) {
		this.resultType = CellType._ct_text;
		WorksheetError localWorksheetError = WorksheetError._wse_invalid_value;

		TextBuffer localLockedTerm = CurrencyData.newBuilder();
		CellError localCellError = new CellError();

		int i = CurrencyData.countArgs(paramArgList);
		for (int j = 0; j < i; j++) {
			Expression localObject1 = (Expression) CurrencyData.argAt(
					paramArgList, j);
			if (FormulaFunctions.isMultiCellRange(localObject1, paramCellReference)) {
				this.resultType = CellType._ct_error_value;
				break;
			}

			Object localObject2 = FormulaFunctions.dereferenceOperand(localObject1,
					paramCellReference);
			if (localObject2 != null) {
				StringValue localText = FormulaFunctions.getOperandText((Expression) localObject2,
						paramCellReference,
						TriBool._invalid_bool,
						paramValueList, localCellError);
				CurrencyData.appendIfPresent(localLockedTerm, localText);
				if (localText != null)
					localText.release();
			}
		}
		if (this.resultType == CellType._ct_text)
			this.cachedResult = new TextValue(null, localLockedTerm, false);
		else {
			this.cachedResult = new ErrorValue(null, localWorksheetError);
		}
		localLockedTerm.release();
		localCellError.release();
	}

	public ConcatenateFunction() {
		super(
				FunctionCategory.STRING,
				FormulaFunction._fn_concatenate,
				new StringValue("CONCATENATE"),
				CellType._ct_text,
				NumberDataType._dt_general, 
				1,
				2147483647,
				new StringValue("The CONCATENATE() function joins text together."));
		this.stale = true;
	}
}
