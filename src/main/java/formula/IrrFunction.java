package formula;

/**
 * Handles IRR (values[, guess]) and XIRR (values, dates[, guess]). The result is the rate at which
 * the net present value of the cash flows is zero.
 */
public final class IrrFunction
	extends SpreadsheetFunction
{
	public IrrFunction(FormulaFunction funcID)
	{
		super(FunctionCategory.FINANCIAL, funcID, null, CellType._ct_number, NumberDataType._dt_general, 1, 2, null);

		switch (funcID)
		{
			case _fn_irr:
				setLabel(new StringValue("IRR"));
				setAltLabel(new StringValue("The IRR() function returns the internal rate of return for a series of cash flows."));
				break;

			case _fn_xirr:
				setLabel(new StringValue("XIRR"));
				setAltLabel(new StringValue("The XIRR() function returns the internal rate of return for a schedule of cash flows."));
				minArgs = 2;
				maxArgs = 3;
				break;

		}

		stale = true;
		argMode = ArgKinds.RANGE_FIRST;
		inlineArgs = true;

		// Only IRR gets a percentage format. XIRR keeps the general number format passed to super.
		if (functionName == FormulaFunction._fn_irr)
		{
			format = FormatSpec.createPercentage(0);
		}
	}

	@Override
	public final SpreadsheetFunction createInstance()
	{
		// Passes the same function id, so the IRR/XIRR argument counts and labels are set up
		// again.
		return new IrrFunction(functionName);
	}

	@Override
	public final void onComputed(final CellReference cell_ref, final ArgList args, final ValueList worksheet_values)
	{
		if (functionName == FormulaFunction._fn_irr)
		{
			evaluateIrr(cell_ref, args, worksheet_values);
		}
		else
		{
			evaluateXirr(cell_ref, args, worksheet_values);
		}
	}

	/**
	 * The first argument must be a multi-cell range. A second argument, if given, replaces the
	 * default guess of 0.1.
	 */
	private void evaluateIrr(final CellReference cell_ref, final ArgList args, final ValueList worksheet_values)
	{
		CellError err = new CellError();
		Expression last_arg_value = null;
		double[] cash_flows = null;
		double guess = 0.1d;
		int nonempty_values = 0;
		int argi;
		int argcount = CurrencyData.countArgs(args);

		for (argi = 0; argi < argcount; ++argi)
		{
			Expression l = CurrencyData.argAt(args, argi);

			if (argi == 0)
			{
				if ((l instanceof AreaRef) || (l instanceof CellRangeGroup))
				{
					int cell_count = l.cellCount(cell_ref);

					// A single cell cannot hold both a positive and a negative flow, so it is
					// rejected without being solved.
					if (cell_count == 1)
					{
						last_arg_value = FormulaFunctions.offsetOperand(l, 0, cell_ref);

						if (last_arg_value instanceof ErrorValue)
							err.errorType = WorksheetError._wse_invalid_value;
						else
							err.errorType = WorksheetError._wse_invalid_number;
					}
					else
					{
						// The array is sized for every cell, but only the first nonempty_values
						// slots are filled. Only that count is passed to the solver.
						cash_flows = new double[cell_count];

						for (int i = 0; i < cell_count; i++)
						{
							// Obtain the cash_flows value.
							last_arg_value = FormulaFunctions.offsetOperand(l, i, cell_ref);

							if (last_arg_value instanceof ErrorValue)
							{
								err.errorType = WorksheetError._wse_invalid_value;
								break;
							}

							CellType operand_type;

							if (last_arg_value != null)
								operand_type = last_arg_value.getValueType(cell_ref, worksheet_values);
							else
								operand_type = CellType._ct_empty;

							// Empty cells and other non-matching cells are skipped, so they do not
							// take a position in the series. Text that passes the flag check
							// counts as a zero flow.
							if ((((operand_type == CellType._ct_text) && FormulaFunctions.canReadAsNumber(last_arg_value, cell_ref, true, worksheet_values, err)) ||
								(operand_type == CellType._ct_number)))
							{
								if (operand_type == CellType._ct_number)
								{ cash_flows[nonempty_values++] = FormulaFunctions.getOperandNumber(last_arg_value, cell_ref, worksheet_values, err); }
								else // _ct_text
								{
									cash_flows[nonempty_values++] = 0d;
								}
							}
						}
					}
				}
				else if (l instanceof CellRef2)
				{
					// A single cell reference is never accepted as the value series.
					err.errorType = WorksheetError._wse_invalid_number;
				}
				else if (l instanceof ErrorValue)
					err.errorType = ((ErrorValue)l).errorKind;
				else
				{
					err.errorType = WorksheetError._wse_invalid_value;
				}
			}
			else if (FormulaFunctions.isMultiCellRange(l, cell_ref))
			{
				err.errorType = WorksheetError._wse_invalid_value;
			}
			else
			{
				// Obtain a guess value.
				CellType operand_type;

				operand_type = FormulaFunctions.getOperandType(l, cell_ref, worksheet_values);

				if ((((operand_type == CellType._ct_text) && FormulaFunctions.canReadAsNumber(l, cell_ref, true, worksheet_values, err)) ||
					(operand_type == CellType._ct_number)))
				{ guess = FormulaFunctions.getOperandNumber(l, cell_ref, worksheet_values, err); }
				else
				{
					err.errorType = WorksheetError._wse_name;
				}
			}
		}

		// Result is stored in cachedResult
		storeResult(nonempty_values, cash_flows, null, guess, err);

		err.release();
	}

	/**
	 * Values and dates must both be ranges. Their kept entries are paired by position among kept
	 * cells, not by cell position.
	 */
	private void evaluateXirr(final CellReference formula_cell, final ArgList formula_args, final ValueList worksheet_values)
	{
		CellError error = new CellError();
		Expression last_arg_value = null;
		double[] cash_flows = null;
		double[] dates = null;
		double guess = 0.1d;
		int nonempty_values = 0;
		int dates_values = 0;
		int argi;
		int argcount = CurrencyData.countArgs(formula_args);

		for (argi = 0; argi < argcount; ++argi)
		{
			Expression l = CurrencyData.argAt(formula_args, argi);

			if (argi == 0)
			{
				// This block obtains values and stores them in the cash_flows array.

				if ((l instanceof AreaRef) || (l instanceof CellRangeGroup))
				{
					// This case is where argument 1 is a range.
					int cell_count = l.cellCount(formula_cell);
					int size = cell_count;
					cash_flows = new double[size];

					for (int i = 0; i < cell_count; i++)
					{
						// This checks the error left by the previous cell, so the cell that raised
						// it has already been fully handled.
						if (error.isError()) break;
						// Obtain the cash_flows value.
						last_arg_value = FormulaFunctions.offsetOperand(l, i, formula_cell);

						CellType operand_type;

						if (last_arg_value != null)
							operand_type = last_arg_value.getValueType(formula_cell, worksheet_values);
						else
							operand_type = CellType._ct_empty;

						if ((((operand_type == CellType._ct_text) && FormulaFunctions.canReadAsNumber(last_arg_value, formula_cell, true, worksheet_values, error)) ||
							(operand_type == CellType._ct_number)))
						{
							// Unlike IRR, text that passes the flag check is converted to a number
							// here rather than counted as zero.
							cash_flows[nonempty_values++] = FormulaFunctions.getOperandNumber(last_arg_value, formula_cell, worksheet_values, error);
						}
						else if (operand_type == CellType._ct_text)
						{
							error.errorType = WorksheetError._wse_n_a;
						}
						else if (operand_type == CellType._ct_error_value)
						{
							error.errorType = last_arg_value.getError(formula_cell, worksheet_values);
							// This will cause the function to break after we finish checking this value.
						}
						else if (operand_type != CellType._ct_empty)
						{
							// Handle the case where it is a logical value.  In this case, if you specify
							// logical values, XIRR will return #VALUE!.
							error.errorType = WorksheetError._wse_invalid_value;
						}
					}
				}
				else
				{
					// This part deals with the case where argument 1 refers to a value instead of a range.
					CellType operand_type;

					operand_type = FormulaFunctions.getOperandType(l, formula_cell, worksheet_values);

					if ((((operand_type == CellType._ct_text) && !FormulaFunctions.canReadAsNumber(l, formula_cell, true, worksheet_values, error)) ||
						(operand_type == CellType._ct_logical)))
					{
						error.errorType = WorksheetError._wse_invalid_value;
					}
					else if (operand_type == CellType._ct_error_value)
					{
						error.errorType = l.getError(formula_cell, worksheet_values);
					}
					else
					{
						error.errorType = WorksheetError._wse_n_a;
					}
				}
			}
			else if (argi == 1)
			{
				// This block obtains values and stores them in the dates array.

				if ((l instanceof AreaRef) || (l instanceof CellRangeGroup))
				{
					// This case is where argument 2 is a range.
					int cell_count = l.cellCount(formula_cell);
					int size = cell_count;
					dates = new double[size];

					for (int i = 0; i < cell_count; i++)
					{
						if (error.isError()) break;
						// Obtain the dates value.
						last_arg_value = FormulaFunctions.offsetOperand(l, i, formula_cell);

						CellType operand_type;

						if (last_arg_value != null)
							operand_type = last_arg_value.getValueType(formula_cell, worksheet_values);
						else
							operand_type = CellType._ct_empty;

						if ((((operand_type == CellType._ct_text) && FormulaFunctions.canReadAsNumber(last_arg_value, formula_cell, true, worksheet_values, error)) ||
							(operand_type == CellType._ct_number)))
						{
							dates[dates_values++] = FormulaFunctions.getOperandNumber(last_arg_value, formula_cell, worksheet_values, error);
						}
						else if (operand_type == CellType._ct_text)
						{
							error.errorType = WorksheetError._wse_n_a;
						}
						else if (operand_type == CellType._ct_error_value)
						{
							error.errorType = last_arg_value.getError(formula_cell, worksheet_values);
							// This will cause the function to break after we finish checking this value.
						}
						else if (operand_type != CellType._ct_empty)
						{
							// Handle the case where it is a logical value.  In this case, if you specify
							// logical values, XIRR will return #VALUE!.
							error.errorType = WorksheetError._wse_invalid_value;
						}
					}
				}
				else
				{
					// A dates argument that is not a range gives #N/A.
					error.errorType = WorksheetError._wse_n_a;
				}
			}
			else if (argi == 2)
			{
				// This block deals with obtaining the guess value (argument 3).

				if (FormulaFunctions.isMultiCellRange(l, formula_cell))
				{
					error.errorType = WorksheetError._wse_invalid_value;
				}
				else
				{
					// Obtain a guess value.
					CellType operand_type;

					operand_type = FormulaFunctions.getOperandType(l, formula_cell, worksheet_values);

					if ((((operand_type == CellType._ct_text) && FormulaFunctions.canReadAsNumber(l, formula_cell, true, worksheet_values, error)) ||
						(operand_type == CellType._ct_number)))
					{
						guess = FormulaFunctions.getOperandNumber(l, formula_cell, worksheet_values, error);
					}
					else
					{
						error.errorType = WorksheetError._wse_name;
					}
				}
			}

			// Any error ends the argument scan, so later arguments are never read.
			if (error.isError())
			{
				break;
			}
		}

		if (!error.isError())
		{
			// Every kept value needs a kept date. For example, 3 flows and 2 dates give #NUM!.
			if (nonempty_values != dates_values)
			{
				error.errorType = WorksheetError._wse_invalid_number;
			}
		}

		// Result is stored in cachedResult
		storeResult(nonempty_values, cash_flows, dates, guess, error);

		error.release();
	}

	/**
	 * The solver runs only if argument parsing left no error. Either the rate or the error becomes
	 * cachedResult.
	 */
	private void storeResult(final int nonempty_values, final double[] cash_flows, final double[] dates, double guess, final CellError err)
	{
		if (!err.isError())
		{
			guess = solveRate(nonempty_values, cash_flows, dates, guess, err);
		}

		if (!err.isError())
			cachedResult = new NumericFormat(null, guess, false);
		else
			cachedResult = new ErrorValue(null, err.errorType);
	}

	/**
	 * For IRR the exponent starts at 1, so even the first flow is discounted one period. Example:
	 * {-100, 110} at 0.1 gives -100/1.1 + 110/1.21 = 0. For XIRR the exponent is whole days since
	 * the first date / 365, so dates 0 and 365 give exponents 0 and 1. A rate of -1 is rejected
	 * because 1 + rate would be 0.
	 */
	private double netPresentValue(final int count, final double[] cash_flows, final double[] dates, final double guess, final CellError err)
	{
		double result = 0d;

		if (guess == -1d)
			err.errorType = WorksheetError._wse_invalid_number;
		else
		{
			result = 0d;
			double n = 0d;

			for (int i = 0; i < count; i++)
			{
				// Calculate based on cash flows (depends on what function we're evaluating)
				if (functionName == FormulaFunction._fn_xirr)
					n = (MathUtil.floor(dates[i]) - MathUtil.floor(dates[0])) / 365d;
				else if (functionName == FormulaFunction._fn_irr)
					n += 1.0;

				result += cash_flows[i] / MathUtil.pow(1d + guess, n);
			}
		}

		return result;
	}

	private double solveRate(final int count, final double[] cash_flows, final double[] dates, double guess, final CellError err)
	{
		// The rate r is the root of
		// f(r) = Sum[ cash_flows[k] / (1 + r)^n_k ], where n_k = k + 1 for IRR and, for XIRR,
		// the time since the first date as a fraction of a year (days / 365).
		// The rate is estimated by the iteration
		// r_n+1 = r_n - 2*f(r_n)*f'(r_n) / (f'(r_n) * (2 * f'(r_n)) - f(r_n) * g(r_n))
		// with
		// f'(r) = Sum[ cash_flows[k] * -n_k * (1 + r)^(-1 - n_k) ]
		// g(r) = Sum[ cash_flows[k] * (1 + r)^(-1 - n_k) * (n_k^2 / (1 + r) - 1) ]
		// When the two starting values bracket the root, a bracketing search (inverse quadratic
		// interpolation, secant and bisection steps) runs alongside it.

		double tolerance;
		int max_iterations;

		// The counter reaches the cap before a step is taken, so IRR runs at most 20 steps and
		// XIRR at most 100.
		if (functionName == FormulaFunction._fn_irr)
		{
			tolerance = 0.0000001d;
			max_iterations = 21;
		}
		else
		{
			tolerance = 0.00000001d;
			max_iterations = 101;
		}

		// Check for negative cash flows and positive cash flows
		// Also check to make sure dates are in order (only applies to XIRR).

		boolean positive = false;
		boolean negative = false;

		for (int j = 0; j < count; j++)
		{
			// Check if the dates are in order.
			if ((functionName == FormulaFunction._fn_xirr) && (dates[j] < dates[0]))
			{
				err.errorType = WorksheetError._wse_invalid_number;
			}

			if (cash_flows[j] > 0) positive = true;
			else if (cash_flows[j] < 0) negative = true;
		}

		// If all flows have the same sign, or all are zero, the NPV has no sign change, so there
		// is no rate to find.
		if (!(positive && negative))
		{
			// There must be at least one positive and one negative cash flow.
			err.errorType = WorksheetError._wse_invalid_number;
		}

		if (guess == -1d)
		{
			err.errorType = WorksheetError._wse_invalid_value;
		}

		if (!err.isError())
		{
			double x_first;
			double x_second;

			// Initialize the two starting points
			if (guess < -1) // Equivalent to (1 + guess) < 0
			{
				x_second = -1.0000000000000002d; // approximately -1
				x_first = guess;
			}
			else
			{
				x_first = -0.9999999999999998d; // approximately -1
				x_second = guess;
			}

			double x_c = 0.0;

			// Evaluate f at both starting points
			double f_first = netPresentValue(count, cash_flows, dates, x_first, err);
			double f_second = netPresentValue(count, cash_flows, dates, x_second, err);

			double x_a;
			double x_b;
			double x_d;
			double f_a;
			double f_b;
			double f_c;
			double f;
			double result;
			boolean bracketed;
			boolean bisected;
			boolean use_newton;
			int i;

			// The bracketing search is used only when f changes sign between the start points.
			// Otherwise it is Newton alone, and the loop stops once Newton fails.
			if (f_first * f_second < 0.0)
			{
				// f has different signs at the starting points, so the root lies between them.
				// Order them so that the first one has the smaller absolute value of f.
				if (!(MathUtil.absDouble(f_first) < MathUtil.absDouble(f_second)))
				{
					double f_temp = f_second;
					f_second = f_first;
					f_first = f_temp;
					double x_temp = x_second;
					x_second = x_first;
					x_first = x_temp;
				}

				// Stands in for the iterate before x_c until two bracketing steps have run.
				x_d = Double.MAX_VALUE;
				x_c = x_second;
				bracketed = true;
				x_b = x_first;
				f_b = f_first;
				x_a = x_second;
				f_a = f_second;
				f_c = f_second;
			}
			else
			{
				// The root is not bracketed; only Newton's Method is used.
				x_d = Double.MAX_VALUE;
				bracketed = false;
				x_b = x_second;
				f_b = f_second;
				x_a = x_first;
				f_a = f_first;
				f_c = 0.0;
			}

			bisected = true;
			i = 0;
			// Starts f at 1.0 so the |f| > tolerance test does not block the first pass.
			f = 1.0;
			use_newton = true;
			result = guess;

			// Stops on an exact zero at x_b, a bracket narrower than tolerance, or a Newton
			// residual within tolerance.
			while (f_b != 0.0 && MathUtil.absDouble(x_a - x_b) > tolerance && MathUtil.absDouble(f) > tolerance)
			{
				i++;
				// With Newton stopped and no bracket there is nothing left to try. This leads to
				// #NUM! after the loop.
				if (i >= max_iterations || !use_newton && !bracketed)
				{
					break;
				}

				if (use_newton)
				{
					// Use Newton's Method.
					double n = 0.0;
					double fpp = 0.0;
					double fp = 0.0;
					f = 0.0;

					// Calculate based on cash flows (depends on what function we're evaluating)
					for (int k = 0; k < count && use_newton; k++)
					{
						if (functionName == FormulaFunction._fn_xirr)
							n = (MathUtil.floor(dates[k]) - MathUtil.floor(dates[0])) / 365d;
						else if (functionName == FormulaFunction._fn_irr)
							n += 1.0;

						if (result == -1d)
						{
							// 1 + result would be zero, so Newton's Method cannot continue.
							use_newton = false;
						}
						else
						{
							f += cash_flows[k] / MathUtil.pow(1d + result, n);
							fp += cash_flows[k] * -n * MathUtil.pow(1d + result, -1d - n);
							fpp += cash_flows[k] * MathUtil.pow(1d + result, -1d - n) * (n * n / (1d + result) - 1d);
						}

						if (!CurrencyData.isFinite(f) || !CurrencyData.isFinite(fp) || !CurrencyData.isFinite(fpp))
						{
							use_newton = false;
							f = 1d; // This is needed to prevent false inferences about convergence of the algorithm later on.
						}
					}

					if (use_newton)
					{
						result -= 2.0 * f * fp / (fp * (2.0 * fp) - fpp * f);
					}
				}

				if (bracketed)
				{
					double x_next;

					if ((f_a != f_c) && (f_b != f_c))
					{
						// Inverse quadratic interpolation.
						x_next = x_c * f_a * f_b / (f_c - f_a) / (f_c - f_b)
							+ (x_a * f_b * f_c / (f_a - f_b) / (f_a - f_c) + x_b * f_a * f_c / (f_b - f_a) / (f_b - f_c));
					}
					else
					{
						// Secant step.
						x_next = x_b - (x_b - x_a) * f_b / (f_b - f_a);
					}

					// The interpolated point is kept only if it lies between the quarter point
					// (3a+b)/4 and x_b. It must also move less than half of the earlier step;
					// otherwise the next step bisects.
					double x_quarter = (3.0 * x_a + x_b) / 4.0;

					// If the interpolated step is out of range or brings too little improvement,
					// we use bisection for the next step.
					if ((x_next > x_quarter && x_next < x_b || x_next < x_quarter && x_next > x_b)
						&& (!bisected || !(MathUtil.absDouble(x_next - x_b) >= MathUtil.absDouble(x_b - x_c) / 2.0))
						&& (bisected || !(MathUtil.absDouble(x_next - x_b) >= MathUtil.absDouble(x_c - x_d) / 2.0)))
					{
						// If the earlier step was already below tolerance, this bisects anyway so
						// the bracket keeps shrinking.
						if (bisected && MathUtil.absDouble(x_b - x_c) < tolerance || !bisected && MathUtil.absDouble(x_c - x_d) < tolerance)
						{
							x_next = (x_a + x_b) / 2.0;
							bisected = true;
						}
						else
						{
							bisected = false;
						}
					}
					else
					{
						x_next = (x_a + x_b) / 2.0;
						bisected = true;
					}

					double f_next = netPresentValue(count, cash_flows, dates, x_next, err);

					// The rest of this block switches around values as per needed.

					double x_new_b;

					// After these swaps, f at x_a and at x_b have opposite signs and |f(x_b)| <=
					// |f(x_a)|. x_c and x_d hold the previous two values of x_b.
					if (f_a * f_next < 0.0)
					{
						x_new_b = x_a;
					}
					else
					{
						f_a = f_next;
						x_new_b = x_next;
						x_next = x_b;
						f_next = f_b;
					}

					if (!(MathUtil.absDouble(f_a) < MathUtil.absDouble(f_next)))
					{
						double temp = f_next;
						f_next = f_a;
						f_a = temp;
						double x_temp = x_next;
						x_next = x_new_b;
						x_new_b = x_temp;
					}

					f_c = f_b;
					x_d = x_c;
					x_a = x_next;
					f_b = f_a;
					x_c = x_b;
					x_b = x_new_b;
					f_a = f_next;
				}
			}

			if (!use_newton && !bracketed)
				// Neither method could be carried on.
				err.errorType = WorksheetError._wse_invalid_number;
			else
			{
				// Newton's estimate is kept unless the bracket closed or hit an exact zero, in
				// which case x_b replaces it.
				if ((MathUtil.absDouble(x_a - x_b) <= tolerance) || (f_b == 0d))
				{
					// We achieved convergence.
					result = x_b;
				}
			}

			// Reaching the cap gives #NUM!, even if the last estimate was close.
			if (i == max_iterations)
			{
				// In this case, we return the first guess.
				err.errorType = WorksheetError._wse_invalid_number;
			}
			else
			{
				guess = result;
			}
		}

		return guess;
	}
}
