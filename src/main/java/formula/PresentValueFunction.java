/*
 * Spreadsheet PV function that takes 3 to 5 arguments. onComputed checks the arguments and sets an
 * invalid-value error result if any argument is a multi-cell range, or is text that cannot be read
 * as a number. evaluateNumeric receives each argument by index and stores it in the PmtArguments
 * state built by createEvaluator; at the last index it computes the present value from that state.
 */
package formula;

public final class PresentValueFunction extends SpreadsheetFunction {
	public PresentValueFunction() {
		super(FunctionCategory.FINANCIAL, FormulaFunction._fn_pv, new StringValue("PV"), CellType._ct_number,
				NumberDataType._dt_general, 3, 5, new StringValue(
						"The PV() function returns the present value of an investment (i.e. the total amount that a series of future payments is worth now)."));
		stale = true;
	}

	@Override
	public final SpreadsheetFunction createInstance() {
		return new PresentValueFunction();
	}

	@Override
	public final ProxyCell createEvaluator(final CellReference cellRef, final ArgList availableArguments,
			final int requiredArgCount) {
		return new PmtArguments(this, availableArguments);
	}

	@Override
	public final void onComputed(final CellReference cellRef, final ArgList availableArguments,
			final ValueList referencedCells) {
		int i = 0;
		CellError repeatable = new CellError();
		resultType = CellType._ct_number;
		final WorksheetError errorCode = WorksheetError._wse_invalid_value;
		final int argCount = CurrencyData.sizeOf(availableArguments);
		// The scan stops at the first argument that fails. The error result is built once after
		// the loop, and the scratch error object is released at the end.
		while (i < argCount) {
			final Expression arg = (Expression) CurrencyData.itemAt(availableArguments, i);
			if (FormulaFunctions.isMultiCellRange(arg, cellRef)) {
				resultType = CellType._ct_error_value;
				break;
			}
			final Expression argument = FormulaFunctions.dereferenceOperand(arg, cellRef);
			if (FormulaFunctions.getOperandType(argument, cellRef, referencedCells) == CellType._ct_text) {
				if (!FormulaFunctions.canReadAsNumber(argument, cellRef, true, referencedCells, repeatable)) {
					resultType = CellType._ct_error_value;
					break;
				}
			}
			i++;
		}
		if (resultType == CellType._ct_error_value) {
			cachedResult = new ErrorValue(null, errorCode);
		}
		repeatable.release();
	}

	@Override
	public final void evaluateNumeric(final CellReference cellRef, final Expression entry, final Accumulator result,
			final int index, final int argCount, final ProxyCell scope, final ValueList referencedCells,
			final CellError repeatable) {
		double value = 0.0;
		PmtArguments state = (PmtArguments) scope;
		Expression argument = FormulaFunctions.dereferenceOperand(entry, cellRef);
		if (argument != null) {
			value = FormulaFunctions.getOperandNumber(argument, cellRef, referencedCells, repeatable);
			// Indexes 0 to 4 fill rate, periods, payment, future value and type. Type counts as
			// due at the start only when the value is exactly 1.0, so 0 or 2 leave it false.
			if (index == 0) {
				state.rate = value;
			} else if (index == 1) {
				state.periods = value;
			} else if (index == 2) {
				state.spareAmount = value;
			} else if (index == 3) {
				state.futureValue = value;
			} else if (index == 4) {
				state.dueAtStart = (value == 1.0D);
			}
			// The computation runs once, at the last argument. With 3 arguments it runs at index
			// 2, so future value and type keep whatever values the state already holds.
			if (index == argCount - 1) {
				final double rate = state.rate;
				final double nper = state.periods;
				final double pmt = state.spareAmount;
				final double fv = state.futureValue;
				final boolean type = state.dueAtStart;
				// Zero periods sets a divide-by-zero error instead of computing, and the result
				// total is left unchanged.
				if (nper != 0.0D) {
					if (result != null) {
						result.total = CurrencyData.presentValue(rate, nper, pmt, fv, type);
					}
				} else {
					repeatable.errorType = WorksheetError._wse_div_by_zero;
				}
			}
		}
	}
}
