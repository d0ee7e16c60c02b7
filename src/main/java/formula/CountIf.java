/*
 * Implements COUNTIF by counting the cells of a range that satisfy one criterion, and supplies the
 * criterion builder that CountIfs reuses. resultTypeFor and evaluateError reject a first argument
 * that is neither an area nor a single cell, and a second argument that is a multi-cell range or
 * empty text. Evaluation goes through a CriteriaFilter evaluator, and evaluateNumeric tests each
 * cell of the first argument against that filter's result. buildCriteria turns a criterion value
 * into a Criteria: text is split into operator and operand by parseOperator, while errors and
 * numbers become equality tests.
 */
package formula;

public final class CountIf extends SpreadsheetFunction
{

	public CountIf()
	{
		super(FunctionCategory.STATISTICAL, FormulaFunction._fn_countif, new StringValue("COUNTIF"), CellType._ct_number, NumberDataType._dt_general, 2, 2,
				new StringValue("The COUNTIF() function counts the number of values that match a given criteria."));
		stale = true;
		argMode = ArgKinds._ak_alt;
		inlineArgs = true;
	}

	@Override
	public final SpreadsheetFunction createInstance()
	{
		return new CountIf();
	}

	@Override
	public final ProxyCell createEvaluator( CellReference ref, ArgList args, int index )
	{
		// evaluateNumeric casts p back to this CriteriaFilter, and its result must be non-null for
		// anything to be counted.
		return new CriteriaFilter( ref, this, args );
	}

	@Override
	public final void evaluateNumeric( CellReference ref, Expression expr, 
			Accumulator accum, 
			int index, int count, ProxyCell p, 
			ValueList values, CellError error )
	{
		CriteriaFilter filter = (CriteriaFilter)p;
		if ( filter.result != null )
		{
			// Only the range argument is scanned, so the criterion argument at index 1 adds
			// nothing. Every cell of the range is tested, so a 3×2 area runs six matches.
			if ( index == 0 )
			{
				int argCount = expr.cellCount( ref );
				for ( int i = 0; i < argCount; i ++ )
				{
					Expression currExpr = expr.getCellAt( i, ref, error );
					if ( filter.result.matches( ref, currExpr, values ) )
					{
						if ( accum != null )
						{
							accum.total += 1.0;
						}
					}
				}
			}
		}
	}

	@Override
	public final CellType resultTypeFor( CellReference ref, 
			ArgList args, 
			ValueList values, 
			DataTypeHolder holder, CellError error )
	{
		CellType type = this.resultType;
		int argCount = CurrencyData.count( args );
		for ( int index = 0; index < argCount; index ++ )
		{
			Expression arg = CurrencyData.getAt( args, index );
			if ( index == 0 )
			{
				if ( !( arg instanceof AreaRef ) && !( arg instanceof CellRef2 ) )
				{
					type = CellType._ct_error_value;
				}
			}
			else if ( index == 1 )
			{
				if ( type != CellType._ct_error_value )
				{
					// A criterion covering more than one cell makes the result an error, and so
					// does text of length zero.
					if ( FormulaFunctions.isMultiCellRange( arg, ref ) )
					{
						type = CellType._ct_error_value;
					}
					else
					{
						Expression expr = FormulaFunctions.dereferenceOperand( arg, ref );
						CellType vt = FormulaFunctions.getOperandType( expr, ref, values );
						if ( vt == CellType._ct_text )
						{
							StringValue val = FormulaFunctions.getOperandText( expr, ref, TriBool._false, values, error );
							type = CurrencyData.textLength( val ) == 0 ? CellType._ct_error_value : type;
							if ( val != null )
							{
								val.release();
							}
						}
					}
				}
			}
		}
		return type;
	}

	@Override
	public final void evaluateError( CellReference ref, Expression expr, 
			ErrorHolder holder, 
			int index, int count, ProxyCell p, 
			ValueList values, CellError error )
	{
		WorksheetError value = WorksheetError._wse_no_error;
		
		if ( index == 0 )
		{
			// Here the first argument must be an AreaRef or CellRef2.
			if ( !( expr instanceof AreaRef ) && !( expr instanceof CellRef2 ) )
			{
				value = WorksheetError._wse_invalid_args;
			}
		}
		else if ( index == 1 )
		{
			if ( FormulaFunctions.isMultiCellRange( expr, ref ) )
			{
				value = WorksheetError._wse_invalid_args;
			}
			else
			{
				Expression expr1 = FormulaFunctions.dereferenceOperand( expr, ref );
				CellType type = expr1 != null ? expr1.getValueType( ref, values ) : CellType._ct_empty;
				if ( type == CellType._ct_text )
				{
					StringValue val = FormulaFunctions.getOperandText( expr1, ref, TriBool._false, values, error );
					value = val.length() == 0 ? WorksheetError._wse_invalid_args : value;
					if ( val != null )
					{
						val.release();
					}
				}
			}
		}
		
		if ( holder != null )
		{
			holder.error = value;
		}
	}
	
	/**
	 * Returns null when expr is null or is an area of more than one cell. The value is read
	 * against a temporary empty ValueList that is cleared and released before returning. Text goes
	 * through buildCriteriaFromText, an error value becomes an equality test on that error, and
	 * any other type becomes an equality test on its number.
	 */
	public static Criteria buildCriteria( CellReference ref, 
			Expression expr )
	{
		Criteria criteria = null;

		if ( expr != null && 
			( !( expr instanceof AreaRef ) || expr.cellCount( ref ) == 1 ) )
		{
			ValueList values = CurrencyData.newDefault();
			CellError error = new CellError();

			CellType type = expr.getValueType( ref, values );
			if ( type == CellType._ct_text )
			{
				StringValue critStr = FormulaFunctions.getOperandText( expr, ref, TriBool._invalid_bool, values, error );
				criteria = buildCriteriaFromText( ref, critStr );
				if ( critStr != null )
				{
					critStr.release();
				}
			}
			else if ( type == CellType._ct_error_value )
			{
				WorksheetError errValue = expr.getError( ref, values );
				criteria = new Criteria( CellCriteriaType._cct_equal, type, errValue );
			}
			else
			{
				double numValue = FormulaFunctions.getOperandNumber( expr, ref, values, error );
				criteria = new Criteria( CellCriteriaType._cct_equal, type, numValue );
			}
			error.release();
			CurrencyData.clearAll( values );
			if ( values != null )
			{
				values.release();
			}
		}
		return criteria;
	}

	/**
	 * Moves a leading comparison operator's operand into buffer, or copies the whole text with an
	 * equality test when no operator is found. It then parses the buffer as a formula on the
	 * caller's sheet. A text result turns equality into a text match and inequality into a text
	 * mismatch, with the buffer as the pattern, while any other result is compared as a number, so
	 * ">=10" gives greater-or-equal against 10.
	 */
	private static Criteria buildCriteriaFromText( CellReference ref, 
			StringValue criteriaText )
	{
		TextBuffer buffer = CurrencyData.newBuilder();
		CellError error = new CellError();
		CellCriteriaType critType = parseOperator( criteriaText, buffer );
		if ( critType == CellCriteriaType._cct_invalid )
		{
			critType = CellCriteriaType._cct_equal;
			CurrencyData.appendText( buffer, criteriaText );
		}
	
		CellData2 data = FormulaGrammar2.parseFormula( ref.sheet, buffer, null, true );
		data.setSharedFormula( ref == null ? null : (CellReference)ref.retain() );
	
		Criteria critObj = null;
		CellType type = data.getValueType();
		if ( type == CellType._ct_text )
		{
			if ( critType == CellCriteriaType._cct_invalid || 
						critType == CellCriteriaType._cct_equal )
			{
				critType = CellCriteriaType._cct_text_match;
			}
			else if ( critType == CellCriteriaType._cct_not_equal )
			{
				critType = CellCriteriaType._cct_no_text_match;
			}
			critObj = new Criteria( critType, buffer );
		}
		else
		{
			double value = data.getNumber( error );
			critObj = new Criteria( critType, type, value );
		}
		data.release();
		buffer.release();
		error.release();
	
		return critObj;
	}

	/**
	 * Checks two-character operators before one-character ones, so "<=" is never read as "<"
	 * followed by "=". When an operator is found, the text after it is appended to buffer;
	 * otherwise buffer is untouched and _cct_invalid is returned. Example: "<>3" gives not-equal
	 * with "3" appended, and an empty string gives _cct_invalid.
	 */
	private static CellCriteriaType parseOperator( StringValue criteriaText, 
			TextBuffer buffer )
	{
		CellCriteriaType t = CellCriteriaType._cct_invalid;
		int strLen = CurrencyData.textLength( criteriaText );
		int prefixLen = 0;
		if ( strLen > 0 )
		{
			char ch = CurrencyData.charAtIndex( criteriaText, 0 );
			// A one-character string uses '\0' as its second character, so ">" alone is
			// greater-than with an empty operand.
			char nextCh = strLen > 1 ? CurrencyData.charAtIndex( criteriaText, 1 ) : '\0';
			if ( ch == '>' && nextCh == '=' )
			{
				t = CellCriteriaType._cct_greater_or_equal;
				prefixLen = 2;
			}
			else if ( ch == '<' && nextCh == '=' )
			{
				t = CellCriteriaType._cct_less_or_equal;
				prefixLen = 2;
			}
			else if ( ch == '<' && nextCh == '>' )
			{
				t = CellCriteriaType._cct_not_equal;
				prefixLen = 2;
			}
			else if ( ch == '>' )
			{
				t = CellCriteriaType._cct_greater_than;
				prefixLen = 1;
			}
			else if ( ch == '<' )
			{
				t = CellCriteriaType._cct_less_than;
				prefixLen = 1;
			}
			else if ( ch == '=' )
			{
				t = CellCriteriaType._cct_equal;
				prefixLen = 1;
			}
			if ( prefixLen > 0 )
			{
				StringValue critString = CurrencyData.substringFrom( criteriaText, prefixLen );
				CurrencyData.appendText( buffer, critString );
				if ( critString != null )
				{
					critString.release();
				}
			}
		}
		return t;
	}

}
