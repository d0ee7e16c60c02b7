/*
 * Implements COUNTIFS by reading range and criterion arguments in pairs and storing the count as
 * cachedResult. The first pass validates the pairs. Each range must be an area with the same row
 * and column counts as the first range, or a single cell while every range so far is one by one,
 * and each criterion must be a non-null single value. Any failure yields an invalid-value error.
 * The second pass builds a Criteria for each range at each cell index with CountIf.buildCriteria
 * and tests the cell at that offset.
 */
package formula;

public final class CountIfs extends SpreadsheetFunction
{

	public CountIfs()
	{
		super(FunctionCategory.STATISTICAL, FormulaFunction._fn_countifs, new StringValue("COUNTIFS"), CellType._ct_number, NumberDataType._dt_general, 2, 254,
				new StringValue("The COUNTIFS() counts the number of cells specified by a given set of conditions or criteria."));
		stale = true;
		inlineArgs = true;
		argMode = ArgKinds._ak_alt;
	}

	@Override
	public final SpreadsheetFunction createInstance()
	{
		return new CountIfs();
	}

	@Override
	public final void onComputed( CellReference ref, ArgList args, 
			ValueList values )
	{
		{
			int arrSize = 1;
			int argRowLen = 1;
			ValueList rangeList = CurrencyData.newDefault();
			ValueList criteriaList = CurrencyData.newDefault();
			int retVal = 0;
			boolean rangeArg = false;
			CellError error = new CellError();
	
			// An odd argument count, such as three, cannot form range-criterion pairs and is
			// rejected.
			if ( CurrencyData.count( args ) % 2 != 0 )
			{
				error.errorType = WorksheetError._wse_invalid_value;
			}
			else
			{
				int argCount = CurrencyData.count( args );
				for ( int index = 0; index < argCount; index ++ )
				{
					Expression arg = CurrencyData.getAt( args, index );
					if ( ( index % 2 ) == 0 )
					{
						if ( arg == null || !( arg instanceof AreaRef ) )
						{
							if ( arg != null && ( arg instanceof CellRef2 ) )
							{
								// a single-cell range is only allowed while all ranges are 1x1
								if ( argRowLen != 1 || arrSize != 1 )
								{
									error.errorType = WorksheetError._wse_invalid_value;
									break;
								}
								CurrencyData.addItem( rangeList, arg, true );
							}
							else
							{
								error.errorType = WorksheetError._wse_invalid_value;
								break;
							}
						}
						else
						{
							AreaRef range = (AreaRef)arg;
							if ( index == 0 )
							{
								// The first range sets the required shape, so a later 4-row by
								// 2-column area fails against a first range of 3 by 2.
								arrSize = range.getRowCount( ref );
								argRowLen = range.getColumnCount( ref );
								rangeArg = true;
							}
							else if ( arrSize != range.getRowCount( ref ) || 
										argRowLen != range.getColumnCount( ref ) )
							{
								error.errorType = WorksheetError._wse_invalid_value;
								break;
							}
							CurrencyData.addItem( rangeList, arg, true );
						}
					}
					else
					{
						if ( FormulaFunctions.isMultiCellRange( arg, ref ) )
						{
							error.errorType = WorksheetError._wse_invalid_value;
							break;
						}
						if ( arg == null )
						{
							error.errorType = WorksheetError._wse_invalid_value;
							break;
						}
						CurrencyData.addItem( criteriaList, arg, true );
					}
				}
			}
			if ( error.isError() )
			{
				cachedResult = new ErrorValue( null, error.errorType );
			}
			else
			{
				if ( rangeArg )
				{
					Expression expr = CurrencyData.getAt( rangeList, 0 );
					int count = expr.cellCount( ref );
					for ( int index = 0; index < count; index ++ )
					{
						boolean result = true;
						boolean doContinue = true;
						boolean otherRangeValid = true;
						// Criteria are rebuilt and released for every cell index. Once one range
						// fails, later criteria are skipped, but every range's index is still
						// checked with checkRangeIndex.
						for ( int i = 0; i < CurrencyData.size( rangeList ); i ++ )
						{
							AreaRef currRange = CurrencyData.getAt( rangeList, i );
							if ( doContinue )
							{
								Criteria criteria = CountIf.buildCriteria( ref, (Expression)CurrencyData.getAt( criteriaList, i ) );
								Expression offsetOperand = FormulaFunctions.offsetOperand( currRange, index, ref );
								if ( !criteria.matches( ref, offsetOperand, values ) )
								{
									result = false;
									doContinue = false;
								}
								if ( criteria != null )
								{
									criteria.release();
								}
							}
							if ( !FormulaFunctions.checkRangeIndex( currRange, index, ref ) )
							{
								otherRangeValid = false;
							}
						}
						// When checkRangeIndex passes for all ranges at this index, a match adds
						// count - index and the scan stops; for example, count 10 matching at
						// index 4 adds 6. Otherwise a match adds one and the scan moves on.
						if ( otherRangeValid )
						{
							if ( result )
							{
								retVal += ( count - index );
							}
							break;
						}
						else if ( result )
						{
							retVal++;
						}
					}
				}
				else
				{
					// When the first range is a single cell, every range holds one cell, and the
					// result is 1 if all criteria match and 0 otherwise.
					boolean allMatch = true;
					for ( int i = 0; i < CurrencyData.size( rangeList ); i ++ )
					{
						boolean validRange = true;
						Expression rangeExpr = CurrencyData.getAt( rangeList, i );
						Criteria criteria = CountIf.buildCriteria( ref, (Expression)CurrencyData.getAt( criteriaList, i ) );
						if ( !criteria.matches( ref, rangeExpr, values ) )
						{
							validRange = false;
						}
						if ( criteria != null )
						{
							criteria.release();
						}
						if ( !validRange )
						{
							allMatch = false;
							break;
						}
					}
					if ( allMatch )
					{
						retVal = 1;
					}
				}
				cachedResult = new NumericFormat( null, retVal, false );
			}
			// Both lists and the error are released whether or not an error was found.
			CurrencyData.clearAll( rangeList );
			if ( rangeList != null )
			{
				rangeList.release();
			}
			CurrencyData.clearAll( criteriaList );
			if ( criteriaList != null )
			{
				criteriaList.release();
			}
			error.release();
		}
	}

}
