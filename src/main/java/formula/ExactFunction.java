/*
 * Implements a two-argument, case-sensitive text comparison formula function that yields a logical
 * result. resultTypeFor decides up front whether the call will produce a value error,
 * evaluateError supplies the concrete error for one argument, and evaluateBoolean does the
 * comparison through the ExactState built by createEvaluator. The state carries text between
 * calls: argument 0 is converted into firstValue, and only when argument 1 arrives is secondValue
 * filled and the two compared. Argument 0 must therefore be evaluated before argument 1 on the
 * same builder.
 */
package formula;

/**
 * 
 * The {@code ExactFunction} class represents the {@code EXACT} spreadsheet function.
 * The {@code EXACT} function returns a Boolean value that states whether 
 * two strings are exactly same.
 *
 */
public final class ExactFunction extends SpreadsheetFunction
{
	/** Initializes the string compare function. */
	public ExactFunction()
	{
		super(FunctionCategory.STRING, FormulaFunction._fn_exact, new StringValue("EXACT"), CellType._ct_logical, NumberDataType._dt_general, 2, 2, new StringValue("The EXACT() function returns TRUE if the two text arguments are identical (case-sensitive)."));
		// Sets the inherited stale flag on every new instance, including those made by
		// createInstance.
		stale = true;
	}

	/** @return a new instance of {@code this} */
	@Override
	public final SpreadsheetFunction createInstance()
	{
		return new ExactFunction();
	}

	/** Creates the evaluator state, {@link ExactState}. */
	@Override
	public final ProxyCell createEvaluator(CellReference target, ArgList args, int builderId)
	{
		return new ExactState(this, args);
	}

	/** @return the result type of {@code this} */
	@Override
	public final CellType resultTypeFor(CellReference target, ArgList args, ValueList provider, DataTypeHolder format, CellError errorHandler)
	{
		// Starts from the declared logical type and switches to a value error on the first
		// argument that is an area covering more than one cell, or a non-area operand whose type
		// is already an error. A single-cell area passes, while a two-cell area such as two
		// stacked cells stops the loop with an error.
		CellType result = this.resultType;
		int argCount = CurrencyData.size(args);
		for(int argIndex = 0; argIndex < argCount; ++argIndex)
		{
			Expression arg = CurrencyData.get(args, argIndex);

			if(arg instanceof AreaRef)
			{
				if(arg.cellCount(target) > 1)
				{
					result = CellType._ct_error_value;
					break;
				}
			}
			else
			{
				if(FormulaFunctions.getOperandType(arg, target, provider) == CellType._ct_error_value)
				{
					result = CellType._ct_error_value;
					break;
				}
			}
		}
		return result;
	}

	/** Evaluates {@code this}. */
	@Override
	public final void evaluateBoolean(CellReference target, Expression operand, FlagHolder result, int argIndex, ProxyCell builder, ValueList provider, CellError errorHandler)
	{
		ExactState state = (ExactState)builder;
		if(operand instanceof AreaRef)
		{
			// An area operand is reduced to its top-left cell at offset (0, 0); if no cell is
			// found there, a null operand is passed on to evalToText.
			CellData2 cell = ((AreaRef)operand).cellAt(0, 0, target, errorHandler);
			operand = (cell != null) ? cell.toExpression(provider) : null;
		}
		else if(operand instanceof CellRangeGroup)
		{
			operand = ((CellRangeGroup)operand).resolveCell(target, errorHandler);
		}

		if(argIndex == 0)
		{
			FormulaFunctions.evalToText(target, state.firstValue, operand, provider, errorHandler);
		}
		else if(argIndex == 1)
		{
			FormulaFunctions.evalToText(target, state.secondValue, operand, provider, errorHandler);
			// The comparison runs only after the second argument has been converted, so it reads
			// the text left in firstValue by the earlier call. When result is null the value is
			// computed but not stored.
			boolean value = CurrencyData.equalsText(state.firstValue, state.secondValue);
			if(result != null)
				result.enabled = value;
		}
	}

	/** Evaluates {@code this}. */
	@Override
	public final void evaluateError(CellReference target, Expression operand, ErrorHolder result, int argIndex, int argCount, ProxyCell builder, ValueList provider, CellError errorHandler)
	{
		// Follows the same rule as resultTypeFor: a multi-cell area gives an invalid-value error,
		// and a non-area operand already in error passes on its own error. A single-cell area
		// leaves result unchanged.
		if(operand instanceof AreaRef)
		{
			if(operand.cellCount(target) > 1)
			{
				if(result != null)
					result.error = WorksheetError._wse_invalid_value;
			}
		}
		else if(operand.getValueType(target, provider) == CellType._ct_error_value)
		{
			WorksheetError operandError = operand.getError(target, provider);
			if(result != null)
				result.error = operandError;
		}
	}
}
