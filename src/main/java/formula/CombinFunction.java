package formula;

public final class CombinFunction extends SpreadsheetFunction {
	@Override
	public final SpreadsheetFunction createInstance() {
		return new CombinFunction();
	}

	@Override
	public final ProxyCell createEvaluator(CellReference paramCellReference,
			ArgList paramArgList, int paramInt) {
		return new CombinState(this, paramArgList);
	}

	public CombinFunction() {
		super(FunctionCategory.MATHEMATICAL, FormulaFunction._fn_combin,
				new StringValue("COMBIN"), CellType._ct_number,
				NumberDataType._dt_general, 
				2, 2, new StringValue(
						"The COMBIN() function returns the number of combinations of choosing the second argument from a population the size of the first argument."));
		this.stale = true;
		this.argMode = ArgKinds.numeric;
	}

	@Override
	public final CellType resultTypeFor(CellReference paramCellReference,
			ArgList paramArgList, ValueList paramValueList,
			DataTypeHolder paramDataTypeHolder, CellError paramCellError) {
		CellType localCellType1 = null;
		CellType localCellType2 = this.resultType;
		Expression localExpression1 = (Expression) CurrencyData.argAt(
				paramArgList, 0);
		Expression localExpression2 = (Expression) CurrencyData.argAt(
				paramArgList, 1);
		if ((localExpression1 instanceof AreaRef)) {
			CellData2 localCellData = ((AreaRef) localExpression1).cellAt(0, 0,
					paramCellReference, paramCellError);
			if (localCellData != null)
				localExpression1 = localCellData.computeValue(paramValueList);
			else
				localExpression1 = null;
		} else if ((localExpression1 instanceof CellRangeGroup)) {
			localExpression1 = ((CellRangeGroup) localExpression1).resolveCell(
					paramCellReference, paramCellError);
		}
		if ((localExpression2 instanceof AreaRef)) {
			CellData2 localCellData = ((AreaRef) localExpression2).cellAt(0, 0,
					paramCellReference, paramCellError);
			if (localCellData != null)
				localExpression2 = localCellData.computeValue(paramValueList);
			else
				localExpression2 = null;
		} else if ((localExpression2 instanceof CellRangeGroup)) {
			localExpression2 = ((CellRangeGroup) localExpression2).resolveCell(
					paramCellReference, paramCellError);
		}
		CellType localCellType3 = FormulaFunctions.getOperandType(localExpression1,
				paramCellReference, paramValueList);
		CellType localCellType4 = FormulaFunctions.getOperandType(localExpression2,
				paramCellReference, paramValueList);
		if ((localCellType3 != CellType._ct_error_value)
				&& (localCellType4 != CellType._ct_error_value)) {
			if ((FormulaFunctions.operandMatchesFlag(localExpression1, paramCellReference,
					true, paramValueList, paramCellError))
					&& (FormulaFunctions.operandMatchesFlag(localExpression2,
							paramCellReference, true, paramValueList,
							paramCellError))) {
				int i = (int) FormulaFunctions.getOperandNumber(localExpression1,
						paramCellReference, paramValueList, paramCellError);
				int j = (int) FormulaFunctions.getOperandNumber(localExpression2,
						paramCellReference, paramValueList, paramCellError);
				if ((i >= 0) && (j >= 0) && (i >= j))
					localCellType1 = localCellType2;
				else
					localCellType1 = CellType._ct_error_value;
			} else {
				localCellType1 = CellType._ct_error_value;
			}
		} else
			localCellType1 = CellType._ct_error_value;
		return localCellType1;
	}

	@Override
	public final void evaluateNumeric(CellReference paramCellReference,
			Expression paramExpression, Accumulator paramAccumulator1,
			int paramInt1, int paramInt2, ProxyCell paramProxyCell,
			ValueList paramValueList, CellError paramCellError) {
		CombinState localCombinState = (CombinState) paramProxyCell;
		Object localObject;
		if ((paramExpression instanceof AreaRef)) {
			CellData2 localCellData = ((AreaRef) paramExpression).cellAt(0, 0,
					paramCellReference, paramCellError);
			if (localCellData != null)
				localObject = localCellData.computeValue(paramValueList);
			else
				localObject = null;
		} else if ((paramExpression instanceof CellRangeGroup)) {
			localObject = ((CellRangeGroup) paramExpression).resolveCell(
					paramCellReference, paramCellError);
		} else {
			localObject = paramExpression;
		}
		int i;
		// the first argument is stored, the second one completes n! / (k! * (n - k)!)
		if (paramInt1 == 0) {
			localCombinState.value = ((int) FormulaFunctions.getOperandNumber(
					(Expression) localObject, paramCellReference,
					paramValueList, paramCellError));
		} else if (paramInt1 == 1) {
			i = (int) FormulaFunctions.getOperandNumber((Expression) localObject,
					paramCellReference, paramValueList, paramCellError);
			int j = localCombinState.value;
			if ((j >= 0) && (i >= 0) && (i <= j)) {
				double d1 = FormulaFunctions.factorial(j, paramCellError);
				double d2 = FormulaFunctions.factorial(i, paramCellError);
				double d3 = FormulaFunctions
						.factorial(j - i, paramCellError);
				double d4 = d1 / (d2 * d3);
				if (paramAccumulator1 != null)
					paramAccumulator1.total = d4;
			} else {
				paramCellError.errorType = WorksheetError._wse_invalid_number;
			}
		} else {
			paramCellError.errorType = WorksheetError._wse_invalid_args;
		}
	}

	@Override
	public final void evaluateError(CellReference paramCellReference,
			Expression paramExpression, ErrorHolder paramErrorHolder,
			int paramInt1, int paramInt2, ProxyCell paramProxyCell,
			ValueList paramValueList, CellError paramCellError) {
		if (paramErrorHolder.error == WorksheetError._wse_no_error) {
			Object localObject;
			if ((paramExpression instanceof AreaRef)) {
				CellData2 localCellData = ((AreaRef) paramExpression).cellAt(0, 0,
						paramCellReference, paramCellError);
				if (localCellData != null)
					localObject = localCellData.computeValue(paramValueList);
				else
					localObject = null;
			} else if ((paramExpression instanceof CellRangeGroup)) {
				localObject = ((CellRangeGroup) paramExpression).resolveCell(
						paramCellReference, paramCellError);
			} else {
				localObject = paramExpression;
			}
			WorksheetError localWorksheetError = WorksheetError._wse_no_error;
			if (FormulaFunctions.getOperandType((Expression) localObject,
					paramCellReference,
					paramValueList) == CellType._ct_error_value) {
				localWorksheetError = ((Expression) localObject).getError(
						paramCellReference, paramValueList);
			} else if (!FormulaFunctions.operandMatchesFlag((Expression) localObject,
					paramCellReference, true, paramValueList, paramCellError)) {
				localWorksheetError = WorksheetError._wse_invalid_value;
			} else if (paramInt1 == 1) {
				localWorksheetError = WorksheetError._wse_invalid_number;
			}
			if (paramErrorHolder != null)
				paramErrorHolder.error = localWorksheetError;
		}
	}
}
