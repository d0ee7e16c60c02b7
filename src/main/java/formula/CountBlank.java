/*
 * Implements COUNTBLANK over a single range argument. evaluateNumeric walks every cell of the
 * referenced rectangle on its sheet and adds one for each cell whose type is empty. resultTypeFor
 * and evaluateError both treat a first argument that is not an AreaRef as an error.
 */
package formula;

public final class CountBlank extends SpreadsheetFunction
{

	public CountBlank()
	{
		super(FunctionCategory.STATISTICAL, FormulaFunction._fn_countblank, new StringValue("COUNTBLANK"), CellType._ct_number, NumberDataType._dt_general, 1, 1,
				new StringValue("The COUNTBLANK() function returns the number of empty cells in a range."));
		argMode = ArgKinds._ak_alt;
		inlineArgs = true;
	}

	@Override
	public final SpreadsheetFunction createInstance()
	{
		return new CountBlank();
	}

	@Override
	public final void evaluateNumeric( CellReference ref, Expression expr, 
			Accumulator accum, 
			int index, int count, 
			ProxyCell p, 
			ValueList values, CellError error )
	{
		{
			int start = 0;
			int end = 0;
			int startCol = 0;
			int endCol = 0;
			SheetModel sheet = null;
			// A null argument counts as one blank.
			if ( expr == null )
			{
				if ( accum != null )
				{
					accum.total += 1;
				}
				return;
			}
			
			// A CellRangeGroup contributes nothing to the count.
			if (expr instanceof CellRangeGroup)
			{
				return;
			}
			// A single-cell reference becomes a one-by-one rectangle, and any other non-null
			// expression is cast to AreaRef.
			if ( expr instanceof CellRef2 )
			{
				CellRef2 singleRef = (CellRef2)expr;
				sheet = singleRef.getSheet2();
				start = singleRef.startRow( ref );
				end = start;
				startCol = singleRef.startCol( ref );
				endCol = startCol;
			}
			else
			{
				AreaRef range = (AreaRef)expr;
				sheet = range.getSheet2();
				start = range.firstRow( ref );
				end = range.lastRow( ref );
				startCol = range.firstCol( ref );
				endCol = range.lastCol( ref );
			}
	
			// Bounds are inclusive, so rows 2 to 4 and columns 1 to 2 check 3 × 2 = 6 cells.
			for ( int currRow = start; currRow <= end; currRow ++ )
			{
				for ( int currCol = startCol; currCol <= endCol; currCol ++ )
				{
					if ( sheet.getCellType( currCol, currRow ) == CellType._ct_empty )
					{
						if ( accum != null )
						{
							accum.total += 1;
						}
					}
				}
			}
		}
	}

	@Override
	public final void evaluateError( CellReference ref, Expression expr, 
			ErrorHolder holder, 
			int i, int j, 
			ProxyCell pc, 
			ValueList values, CellError error )
	{
		// Null is accepted, but any other argument that is not an AreaRef, including a single
		// CellRef2, reports invalid arguments.
		WorksheetError value = WorksheetError._wse_no_error;
		
		if ( expr != null && !( expr instanceof AreaRef ) )
		{
			value = WorksheetError._wse_invalid_args;
		}
		
		if ( holder != null )
		{
			holder.error = value;
		}
	}

	@Override
	public final CellType resultTypeFor( CellReference ref, 
			ArgList args, 
			ValueList values, 
			DataTypeHolder holder, CellError error )
	{
		// Only the first argument is checked, and a non-AreaRef there turns the result type into
		// an error value.
		CellType type = this.resultType;
		
		Expression expr1 = CurrencyData.getAt( args, 0 );
		if ( expr1 != null && !( expr1 instanceof AreaRef ) )
		{
			type = CellType._ct_error_value;
		}
		return type;
	}

}
