/*
 * Implements the one-argument logical NOT. resultTypeFor decides in advance whether a call gives
 * an error: a multi-cell range, an operand that evaluates to an error, or one that cannot stand as
 * a condition all give the error type. Otherwise it keeps the logical type given at construction.
 * evaluateBoolean puts the negated operand into a flag holder, and evaluateError works out which
 * error to report.
 */
package formula;

public final class NotFunction extends SpreadsheetFunction
{
	public NotFunction()
	{
		super
		(
			FunctionCategory.LOGICAL,
			FormulaFunction._fn_not,
			new StringValue("NOT"),
			CellType._ct_logical,
			NumberDataType._dt_general,
			1,
			1,
			new StringValue("The NOT() function changes FALSE to TRUE or TRUE to FALSE.")
		);
		stale = true;
	}

	@Override
	public final SpreadsheetFunction createInstance()
	{
		return new NotFunction();
	}

	@Override
	public final CellType resultTypeFor(CellReference ref, ArgList args, ValueList values, DataTypeHolder dataType, CellError err)
	{
		// Starts from the type set at construction, logical, and only ever replaces it with the
		// error type.
		CellType superType = this.resultType;
		Expression argument = CurrencyData.getArg(args, 0);

		if (FormulaFunctions.isMultiCellRange(argument, ref))
		{
			superType = CellType._ct_error_value;
		}
		else
		{
			// The operand is dereferenced before its type is checked, so a single-cell reference
			// is judged by what that cell holds.
			Expression dereferenced = FormulaFunctions.dereferenceOperand(argument, ref);
			CellType operandType = FormulaFunctions.getOperandType(dereferenced, ref, values);

			if (operandType == CellType._ct_error_value)
			{
				superType = CellType._ct_error_value;
			}
			else if (!FormulaFunctions.canStandAsCondition(dereferenced, ref, values, err))
			{
				CellType anchorType = CellType._ct_error_value;
				superType = anchorType;
			}
		}

		return superType;
	}

	@Override
	public final void evaluateBoolean(CellReference ref, Expression operand, FlagHolder flag, int errorOut, ProxyCell constraint, ValueList values, CellError err)
	{
		Expression dereferenced = FormulaFunctions.dereferenceOperand(operand, ref);
		boolean value = FormulaFunctions.getOperandBoolean(dereferenced, ref, values, err);
		if (flag != null)
		{
			// The holder gets the negation, so TRUE gives enabled = false; a null holder simply
			// drops the result.
			flag.enabled = !value;
		}
	}

	@Override
	public final void evaluateError(CellReference ref, Expression operand, ErrorHolder holder, int index, int envelope, ProxyCell constraint, ValueList values, CellError err)
	{
		WorksheetError error = WorksheetError._wse_no_error;

		// A multi-cell range reports invalid-value, the same case resultTypeFor marks as an error.
		if (FormulaFunctions.isMultiCellRange(operand, ref))
		{
			error = WorksheetError._wse_invalid_value;
		}
		else
		{
			Expression dereferenced = FormulaFunctions.dereferenceOperand(operand, ref);

			// An operand that is itself an error passes that same error on; any other operand
			// reaching here reports invalid-value.
			if (dereferenced.getValueType(ref, values) == CellType._ct_error_value)
			{
				error = dereferenced.getError(ref, values);
			}
			else
			{
				error = WorksheetError._wse_invalid_value;
			}
		}

		if (holder != null)
		{
			holder.error = error;
		}
	}
}
