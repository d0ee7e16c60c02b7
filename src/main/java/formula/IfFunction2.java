/*
 * Defines IF with two or three arguments. onComputed selects the branch that matches the condition
 * and stores its value in cachedResult and its type in resultType. When the condition is a
 * CellRangeGroup, it builds a new group cell by cell and takes a matching cell from any branch
 * that is itself a group. An error in the condition, or no usable result, ends as an ErrorValue.
 */
package formula;

public final class IfFunction2
	extends SpreadsheetFunction
{
	public IfFunction2()
	{
		super(FunctionCategory.LOGICAL, FormulaFunction._fn_if, new StringValue("IF"), CellType._ct_invalid, NumberDataType._dt_general, 2, 3,
			new StringValue("The IF() function returns the second argument if the first evaluates to true and the third argument otherwise."));

		stale = true;
		argMode = ArgKinds.CONDITIONAL;
		inlineArgs = true;
	}

	@Override
	public final SpreadsheetFunction createInstance()
	{
		return new IfFunction2();
	}

	@Override
	public final ProxyCell createEvaluator(final CellReference cell_ref, final ArgList args, final int eval_args)
	{
		return new IfArgumentEvaluator(this, args);
	}

	@Override
	public final void onComputed(final CellReference cell_ref, final ArgList args, final ValueList worksheet_values)
	{
		// IF(condition, value if true [, value if false]); the condition may be an array,
		// in which case an array of results is built.

		WorksheetError error = WorksheetError._wse_invalid_value;
		// Slot 2 may stay null when the third argument is omitted.
		Expression[] param = new Expression[]{null, null, null};

		param[0] = CurrencyData.argAt(args, 0);
		param[1] = CurrencyData.argAt(args, 1);
		param[2] = CurrencyData.optionalArg(args, 2);

		if (!FormulaFunctions.isMultiCellRange(param[0], cell_ref))
		{
			CellError err = new CellError();

			if (param[0] instanceof CellRangeGroup)
			{
				ValueList newarray = CurrencyData.newDefault();
				int ca = ((CellRangeGroup)param[0]).getColumnCount(cell_ref);
				int ra = ((CellRangeGroup)param[0]).getRowCount(cell_ref);

				// The outer loop runs over columns y and the inner loop over rows x, so each inner
				// list becomes one entry of newarray.
				for (int y = 0; y < ca; y++)
				{
					ValueList row = CurrencyData.newDefault();

					for (int x = 0; x < ra; x++)
					{
						Expression argval1 = ((CellRangeGroup)param[0]).getCell(x, y, cell_ref, err);
						Expression res = null;
						CellType constant_type = argval1.getValueType(cell_ref, worksheet_values);
						WorksheetError constant_error = WorksheetError._wse_invalid_value;

						// An error cell in the condition yields that same error in the matching
						// output cell.
						if (constant_type == CellType._ct_error_value)
						{
							res = null;
							constant_error = argval1.getError(cell_ref, worksheet_values);
						}
						else if (FormulaFunctions.canStandAsCondition(argval1, cell_ref, worksheet_values, err))
						{
							// True takes the second argument and false takes the third. With only
							// two arguments, false becomes the literal FALSE. Otherwise res stays
							// null.
							if (FormulaFunctions.getOperandBoolean(argval1, cell_ref, worksheet_values, err))
								res = param[1];
							else if (param[2] != null)
								res = param[2];
							else if (CurrencyData.sizeOf(args) == 2)
								res = new LogicalLiteral(null, false);

							// A group-valued branch gives the cell at the same position. When the
							// condition is larger than the branch, the positions outside the
							// branch become #N/A.
							if (res instanceof CellRangeGroup)
							{
								if (y < ((CellRangeGroup)res).getColumnCount(cell_ref) && x < ((CellRangeGroup)res).getRowCount(cell_ref))
									res = ((CellRangeGroup)res).getCell(x, y, cell_ref, err);
								else
								{
									res = null;
									constant_error = WorksheetError._wse_n_a;
								}
							}

							if (res != null && !FormulaFunctions.isMultiCellRange(res, cell_ref))
							{
								res = res.getArrayValue(cell_ref, worksheet_values, (TruthScope)null);
							}
						}
						else
						{
							res = null;
						}

						// constant_error starts as #VALUE!, so a null res becomes an error cell; a
						// zero is produced only when getError returned no-error.
						if (res == null)
						{
							if (constant_error != WorksheetError._wse_no_error)
								res = new ErrorValue(null, constant_error);
							else
								res = new NumericFormat(null, 0d, false);
						}

						CurrencyData.appendItem(row, res, false);
					}

					CurrencyData.appendItem(newarray, row, false);
				}

				cachedResult = new CellRangeGroup(null, newarray, true);
			}
			else
			{
				// A scalar condition is dereferenced first, so a single-cell reference is tested
				// by the value it holds.
				Expression expr = FormulaFunctions.dereferenceOperand(param[0], cell_ref);
				CellType t = (expr != null
					? expr.getValueType(cell_ref, worksheet_values)
					: CellType._ct_empty
				);

				if (t == CellType._ct_error_value)
					error = expr.getError(cell_ref, worksheet_values);
				else if (FormulaFunctions.canStandAsCondition(expr, cell_ref, worksheet_values, err))
				{
					// On false the third argument replaces the second, and that argument may be
					// null when it was omitted.
					if (!FormulaFunctions.getOperandBoolean(expr, cell_ref, worksheet_values, err))
						param[1] = param[2];

					// A branch that is a multi-cell range leaves cachedResult unchanged in this
					// call.
					if (!FormulaFunctions.isMultiCellRange(param[1], cell_ref))
					{
						if (param[1] != null)
						{
							cachedResult = param[1].getArrayValue(cell_ref, worksheet_values, (TruthScope)null);

							if (cachedResult == null)
								cachedResult = new NumericFormat(null, 0d, false);
						}
						else
						{
							// This path re-evaluates the condition. With two arguments and a false
							// condition, the result is FALSE. Any other null branch, such as an
							// omitted third argument, gives 0.
							if (CurrencyData.sizeOf(args) == 2 && !FormulaFunctions.getOperandBoolean(expr, cell_ref, worksheet_values, err))
								cachedResult = new LogicalLiteral(null, false);
							else
							{
								cachedResult = new NumericFormat(null, 0d, false);
							}
						}
					}
				}
			}

			err.release();
		}

		// This catches error conditions, conditions that cannot stand as a condition, and null
		// results, all with the recorded error, which is #VALUE! unless the condition supplied
		// one.
		if (cachedResult == null)
		{
			cachedResult = new ErrorValue(null, error);
		}

		resultType = cachedResult.getValueType(cell_ref, worksheet_values);
	}

}
