/*
 * Evaluates the spreadsheet OFFSET function. A cell or range reference gives the base corner and
 * default size, and later numeric arguments give the shift and an optional new size. The result is
 * the referenced cells' results gathered into a range group, or an error value. onComputed walks
 * the arguments once, checks whether the evaluating cell lies inside the target block on the same
 * sheet, and then reads the block.
 */
package formula;

public final class OffsetFunction extends SpreadsheetFunction
{
	public OffsetFunction()
	{
		super(FunctionCategory.LOOKUP_AND_REFERENCE, FormulaFunction._fn_offset, new StringValue("OFFSET"), CellType._ct_text, NumberDataType._dt_general, 3, 5, new StringValue("The OFFSET() returns a reference to a range that is a given number of rows and columns from a given reference."));
		this.stale = true;
		this.setInlineArgs(true);
		argMode = ArgKinds._ak_reference;
	}
	
	@Override
	public final SpreadsheetFunction createInstance()
	{
		return new OffsetFunction();
	}
	
	
	@Override
	public final void onComputed(CellReference gridRef, ArgList args, ValueList argsAlreadyCalculated)
	{
		CellError cellError = new CellError();
		
		resultType = CellType._ct_text;
		
	
		int width = 1;
		int height = 1;
		int argExpression = 0;
		int columnsArg = 0;
		int left = 0;
		int topOffsetZero = 0;
		// keeps the last numeric argument when a later one is not numeric
		int argValueInt = 0;
		
		CellType type;

		SheetModel sheet = null;

		// The first argument sets the base: a single cell keeps a 1 by 1 size, a range also
		// supplies its column and row counts, and anything else ends evaluation with an
		// invalid-value error.
		int listSize = CurrencyData.sizeOf(args);
		for (int i = 0; i < listSize; i++)
		{
			Expression arg = CurrencyData.getAt(args, i);
			
			if (i == 0)
			{
				if (arg == null || !(arg instanceof AreaRef))
				{
					if (arg != null && arg instanceof CellRef2)
					{
						CellRef2 ref = (CellRef2)arg;
						
						left = ref.firstRow(gridRef);
						topOffsetZero = ref.firstCol(gridRef);
						
						sheet = ref.getSheet2();
					}
					else
					{
						cellError.errorType = WorksheetError._wse_invalid_value;
						break;
					}
				}
				else
				{
					AreaRef rangeRef = (AreaRef)arg;

					left = rangeRef.firstRow(gridRef);
					topOffsetZero = rangeRef.firstCol(gridRef);

					width = rangeRef.getColumnCount(gridRef);
					height = rangeRef.getRowCount(gridRef);

					sheet = rangeRef.getSheet2();
				}
			}
			else
			{
				if (FormulaFunctions.isMultiCellRange(arg, gridRef) == true)
				{
					cellError.errorType = WorksheetError._wse_invalid_value;
					break;
				}

				type = FormulaFunctions.getOperandType(arg, gridRef, argsAlreadyCalculated);
				// Numbers, and text readable as a number, are floored, so 2.7 gives 2 and -1.5
				// gives -2; the fourth argument then replaces width and the fifth replaces height.
				if ((type == CellType._ct_text && FormulaFunctions.canReadAsNumber(arg, gridRef, true, argsAlreadyCalculated, cellError) == true) || type == CellType._ct_number)
				{
					double argValueDouble = arg.getNumber(gridRef, argsAlreadyCalculated, cellError);
					argValueInt = (int) MathUtil.floor(argValueDouble);
				}
				
				if (i == 1)
				{
					// ROWS
					argExpression = argValueInt;
				}
				else if (i == 2)
				{
					// COLUMNS
					columnsArg = argValueInt;
				}
				else if (i == 3)
				{
					// HEIGHT
					width = argValueInt;
				}
				else if (i == 4)
				{
					// WIDTH
					height = argValueInt;
				}
			}
		}
		
		
		// Circular reference check
		if (cellError.isError() == false && sheet != null)
		{
			StringValue offsetBaseSheetName = sheet.getTitle();
			StringValue offsetDestinationSheetName = gridRef.sheet.getTitle();

			// The cycle check applies only on the same sheet, with names compared
			// case-insensitively; the first cell past each end is outside.
			if (CurrencyData.equalsIgnoreCase3(offsetBaseSheetName, offsetDestinationSheetName))
			{
				// With firstRow 2, firstCol 3, a second argument of 1, a third of 0 and width and
				// height 2, this check flags an evaluating cell at row 3 or 4 and column 3 or 4.
				if (gridRef.row >= topOffsetZero + columnsArg && gridRef.row < topOffsetZero + columnsArg + height)
				{
					if (gridRef.column >= left + argExpression && gridRef.column < left + argExpression + width)
					{
						cellError.errorType = WorksheetError._wse_circular_reference;
					}
				}
			}
			
			// Both titles are released only after the comparison, whether or not a cycle was
			// found.
			if (offsetBaseSheetName != null) { offsetBaseSheetName.release(); offsetBaseSheetName = null; }
			if (offsetDestinationSheetName != null) { offsetDestinationSheetName.release(); offsetDestinationSheetName = null; }
		}
		
		
		if (cellError.isError() == false)
		{
			// Every cell goes into the one row list already pushed into the collection; missing
			// cells and cells without a result are skipped, and a zero or negative width or height
			// leaves the group empty.
			ValueList collection = CurrencyData.newList();
			ValueList row = CurrencyData.newList();
			CurrencyData.pushItem(collection, row, false);

			for (int x = 0; x < height; x++)
			{
				for (int y = 0; y < width; y++)
				{
					if (sheet != null)
					{
						CellData2 refCell = sheet.getCell(topOffsetZero + columnsArg + x, left + argExpression + y);
						if (refCell != null)
						{
							Expression refExpr = refCell.getResultRef(argsAlreadyCalculated);
							if (refExpr != null)
							{
								CurrencyData.pushItem(row, refExpr.newInstance(), false);
							}
						}
					}
				}
			}

			cachedResult = new CellRangeGroup(null, collection, true);
		}
		
		
		// An error from any step replaces the result with an error value of that type, and
		// cellError is released on both paths.
		if (cellError.isError() == true)
		{
			cachedResult = new ErrorValue(null, cellError.errorType);
		}
		cellError.release();
		
		
	}
}
