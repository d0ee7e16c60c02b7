/*
 * Computes the Pearson correlation coefficient of two equally sized ranges for the CORREL
 * spreadsheet function. onComputed first resolves each argument, turning a single-cell reference
 * into the value it holds, and then chooses an error or a result from the two spans and cell
 * counts. When both arguments are usable, validateArgs fills one PolylineData with x values from
 * the first range and y values from the second, clearing a flag for each non-numeric entry.
 * computeCorrelation then uses only the flagged points, and the outcome is stored in cachedResult.
 */
package formula;

public final class Correl extends SpreadsheetFunction
{

	public Correl()
	{
		super(FunctionCategory.STATISTICAL, FormulaFunction._fn_correl, new StringValue("CORREL"), CellType._ct_number, NumberDataType._dt_general, 2, 2,
				new StringValue("The CORREL() function returns the correlation coefficient of the array1 and array2 cell ranges. Use the correlation coefficient to determine the relationship between two properties. For example, you can examine the relationship between a location's average temperature and the use of air conditioners."));
		stale = true;
		argMode = ArgKinds._ak_alt;
		setNoRefArgs(true);		
	}

	@Override
	public final SpreadsheetFunction createInstance()
	{
		return new Correl();
	}
		
	@Override
	public final ProxyCell createEvaluator( CellReference ref, ArgList args, int index )
	{
		// Each call builds a fresh PolylineData, and onComputed creates one per evaluation and
		// releases it at the end.
		return new PolylineData( this, args, ref );
	}
	
	@Override
	public final void onComputed( CellReference ref, ArgList args, ValueList values )
	{
		// span 1 is a single-cell reference that is resolved to its value; -1 marks an unusable argument
		int array1Count = -1;
		int array2Count = -1;
		Expression range1 = null;
		Expression range2 = null;
		CellError error = new CellError();
		// createEvaluator ignores its index argument, so 0 is passed.
		PolylineData polyData = (PolylineData)createEvaluator( ref, args, 0 );
		int count = CurrencyData.count( args );
		for ( int index = 0; index < count; index ++ )
		{
			Expression expr = CurrencyData.getAt( args, index );
			if ( index == 0 )
			{
				array1Count = expr.getSpan();
				if ( array1Count == 1 )
				{
					// The cast relies on every span-1 argument being a CellRef2.
					CellRef2 ref1 = (CellRef2)expr;
					CellData2 data = ref1.resolveCell( ref, error );
					if ( data != null )
					{
						range1 = data.getValue( values );
						if ( range1 != null )
						{
							array1Count = range1.getSpan();
						}
						else
						{
							array1Count = -1;
						}
					}
					else
					{
						array1Count = -1;
					}
				}
				else
				{
					range1 = expr;
				}
	
			}
			else if ( index == 1 )
			{
				// A null second argument gets span -1, which fails the span check below.
				array2Count = expr != null ? expr.getSpan() : -1;
				if ( array2Count == 1 )
				{
					CellRef2 ref2 = (CellRef2)expr;
					CellData2 data = ref2.resolveCell( ref, error );
					if ( data != null )
					{
						range2 = data.getValue( values );
						if ( range2 != null )
						{
							array2Count = range2.getSpan();
						}
						else
						{
							array2Count = -1;
						}
					}
					else
					{
						array2Count = -1;
					}
				}
				else
				{
					range2 = expr;
				}
			}
	
		}
		// Only spans 6, 2, 10 and 3 are accepted for either argument, so -1 or any other span
		// yields the invalid-value error.
		if ( ( array1Count != 6 && 
				array1Count != 2 && 
				array1Count != 10 && 
				array1Count != 3 ) ||
			 ( array2Count != 6 && 
					array2Count != 2 && 
					array2Count != 10 && 
					array2Count != 3 ) )
		{
			cachedResult = new ErrorValue( null, WorksheetError._wse_invalid_value );
		}
		else if ( array1Count == 6 && 
					array2Count == 6 )
		{
			// With span 6 on both sides, validateArgs is never called and the result is a
			// division-by-zero error.
			cachedResult = new ErrorValue( null, WorksheetError._wse_div_by_zero );
		}
		else if ( array1Count == 6 )
		{
			// With span 6 on one side only, a single-cell partner gives division by zero and any
			// larger partner gives not-available.
			if ( range2.cellCount( ref ) == 1 )
			{
				cachedResult = new ErrorValue( null, WorksheetError._wse_div_by_zero );
			}
			else
			{
				cachedResult = new ErrorValue( null, WorksheetError._wse_n_a );
			}
		}
		else if ( array2Count == 6 )
		{
			if ( range1.cellCount( ref ) == 1 )
			{
				cachedResult = new ErrorValue( null, WorksheetError._wse_div_by_zero );
			}
			else
			{
				cachedResult = new ErrorValue( null, WorksheetError._wse_n_a );
			}
		}
		else
		{
			// Both ranges must hold the same number of cells, so 3 cells against 4 gives
			// not-available before any value is read.
			int count1 = range1.cellCount( ref );
			int count2 = range2.cellCount( ref );
			if ( count1 != count2 )
			{
				cachedResult = new ErrorValue( null, WorksheetError._wse_n_a );
			}
			else
			{
				// validateArgs fills polyData in order, with range1 as x values and then range2 as
				// y values, and it stops at the first error cell.
				WorksheetError validError = validateArgs( range1, range2, polyData, ref, values );
				if ( validError == WorksheetError._wse_no_error )
				{
					double value = computeCorrelation( polyData.xCount, polyData.xValues, polyData.yValues, polyData.flags, error );
					// computeCorrelation reports fewer than two flagged points through error
					// rather than through its return value.
					if ( error.isError() )
					{
						if ( error.isDivByZero() )
						{
							cachedResult = new ErrorValue( null, WorksheetError._wse_div_by_zero );
						}								
					}
					else if ( MathUtil.isNaN( value ) )
					{
						// NaN arises when either range has zero variance, for example y = 5, 5, 5,
						// because the denominator is then zero.
						cachedResult = new ErrorValue( null, WorksheetError._wse_div_by_zero );
					}
					else
					{
						cachedResult = new NumericFormat( null, value, false );
					}
				}
				else
				{
					cachedResult = new ErrorValue( null, validError );
				}
	
			}
		}
		// Both scratch objects are released on every path, since each branch above only assigns
		// cachedResult.
		error.release();
		polyData.release();
	}
	
	/**
	 * Sends each range to the area collector or the array collector, and a range of any other type
	 * adds no points. range2 is read only if range1 produced no error, so the first error found is
	 * the one returned.
	 */
	private WorksheetError validateArgs( Expression range1, Expression range2, 
			PolylineData polyData, 
			CellReference ref, ValueList values )
	{
		WorksheetError error = WorksheetError._wse_no_error;
		if ( range1 instanceof AreaRef )
		{
			error = collectRangeValues( (AreaRef)range1, polyData, true, ref, values );
		}
		else if ( range1 instanceof CellRangeGroup )
		{
			error = collectArrayValues( (CellRangeGroup)range1, polyData, true, ref, values );
		}
		if ( error == WorksheetError._wse_no_error )
		{
			if ( range2 instanceof AreaRef )
			{
				error = collectRangeValues( (AreaRef)range2, polyData, false, ref, values );
			}
			else if ( range2 instanceof CellRangeGroup )
			{
				error = collectArrayValues( (CellRangeGroup)range2, polyData, false, ref, values );
			}
		}
		return error;
	}

	/**
	 * Walks an area cell by cell, appending each cell's number as an x point when range1 is true
	 * or as a y point otherwise. An error cell stops the walk and returns its error. An empty or
	 * unresolved cell adds 0.0 with its flag left set, so it counts as zero. A non-numeric value
	 * is added but its flag is cleared. Because both ranges write into the same flags array, a
	 * pair is dropped when either side is non-numeric.
	 */
	private static WorksheetError collectRangeValues( AreaRef range, 
			PolylineData polyData, 
			boolean range1,
			CellReference ref, ValueList values )
	{
		WorksheetError error = WorksheetError._wse_no_error;
		CellError cellError = new CellError();
		
		int argCount = range.cellCount( ref );
		for ( int index = 0; index < argCount; index ++ )
		{
			CellData2 data = range.cellAtIndex( index, ref, cellError );
			Expression expr = data != null ? data.getValue( values ) : null;
			if ( expr != null )
			{
				if ( expr instanceof ErrorValue )
				{
					error = expr.getError( ref, values );
					if ( error != WorksheetError._wse_no_error )
					{
						break;
					}
				}
				else
				{
					double operandNumber = FormulaFunctions.getOperandNumber(expr, ref, values, cellError);
					polyData.addPoint( range1, operandNumber );
					CellType vt = expr.getValueType(ref, values);
					if ( vt != CellType._ct_number )
					{
						polyData.flags[index] = false;
					}
				}
			}
			else
			{
				polyData.addPoint( range1, 0.0 );
			}
		}
		cellError.release();
		return error;
	}

	/**
	 * Works like collectRangeValues but takes a CellRangeGroup, whose items are first copied into
	 * a temporary list that is cleared and released afterwards.
	 */
	private static WorksheetError collectArrayValues( CellRangeGroup range, 
			PolylineData polyData, 
			boolean range1,
			CellReference ref, ValueList values )
	{
		WorksheetError error = WorksheetError._wse_no_error;
		CellError origError = new CellError();
		CellError cellError = new CellError();
		
		ValueList argList = CurrencyData.newDefault();
		range.collectInto( argList );
		int count = CurrencyData.count( argList );
		for ( int index = 0; index < count; index++ )
		{
			Expression expr = CurrencyData.getAt( argList, index );
			if ( expr instanceof ErrorValue )
			{
				error = expr.getError( ref, values );
				if ( error != WorksheetError._wse_no_error )
				{
					break;
				}
			}
			else
			{
				double operandNumber = FormulaFunctions.getOperandNumber(expr, ref, values, cellError);
				polyData.addPoint( range1, operandNumber );
				CellType vt = expr.getValueType(ref, values);
				if ( vt != CellType._ct_number )
				{
					polyData.flags[index] = false;
				}
			}
		}
		origError.release();
		CurrencyData.clearAll( argList );
		if ( argList != null )
		{
			argList.release();
		}
		cellError.release();
		return error;
	}

	/**
	 * Computes a two-pass correlation over the flagged points: first the means, then the sums of
	 * cross products and squared deviations, giving covariance / sqrt(varX * varY). Fewer than two
	 * flagged points sets a division-by-zero error and returns 0. Example: x = 1, 2, 3 and y = 2,
	 * 4, 6 give means 2 and 4, a covariance sum of 4 and variance sums of 2 and 8, so the result
	 * is 4 / sqrt(16) = 1.
	 */
	private static double computeCorrelation( int count, double[] dim1Array,
			double[] dim2Array, boolean[] flags,
			CellError error )
	{
		double num = 0;
		double runningTotal = 0;
		for ( int i = 0; i < count; i++ )
		{
			if ( flags[i] )
			{
				runningTotal += dim1Array[i];
				num++;
			}
		}
		if ( num <= 1 )
		{
			error.errorType = WorksheetError._wse_div_by_zero;
			return 0.0;
		}
		double dim1Mean = runningTotal / num;
		runningTotal = 0;
		for ( int i = 0; i < count; i++ )
		{
			if ( flags[i] )
				runningTotal += dim2Array[i];
		}
		double dim2Mean = (double) ( runningTotal / num );
		double covariance = 0;
		double dim1Variance = 0;
		double dim2Variance = 0;
		for ( int i = 0; i < count; i++ )
		{
			if ( !flags[i] )
				continue;
			covariance += ( dim1Mean - dim1Array[i] )
					* ( dim2Mean - dim2Array[i] );
			dim1Variance += MathUtil.pow( dim1Mean - dim1Array[i], 2.0 );
			dim2Variance += MathUtil.pow( dim2Mean - dim2Array[i], 2.0 );
		}
		// The count factors cancel between numerator and denominator, so the raw sums can be used
		// directly.
		return (double) ( covariance / MathUtil.pow( dim2Variance * dim1Variance, 0.5 ) );
	}

}
