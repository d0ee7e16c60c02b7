/*
 * Implements TRANSPOSE. In onComputed the first argument is turned into a new cached result: a
 * range is rebuilt row by row, a volatile reference is resolved through its first cell, and
 * anything else is passed through retained. A multi-cell argument that is not a range group
 * becomes an invalid-value error, and that error replaces any cached result at the end.
 */
package formula;

//
//==========================================================  TransposeFunction.java
//

public final class TransposeFunction extends SpreadsheetFunction
{
	//
	// ----  Construction  ----
	//
	public TransposeFunction ()
	{
		super (
			FunctionCategory.LOOKUP_AND_REFERENCE, FormulaFunction._fn_transpose,
			new StringValue ("TRANSPOSE"), CellType._ct_text,
			NumberDataType._dt_general, 1, 1,
			new StringValue (
				"The TRANSPOSE() converts a vertical range of cells to a horizontal range or vice versa."
			)
		);
		this.stale = true;
		this.inlineArgs = true;
	}
	
	@Override
	public final SpreadsheetFunction createInstance ()
	{
		return new TransposeFunction ();
	}
	
	//
	// ----  Evaluation  ----
	//
	@Override
	public final void onComputed (
		CellReference cell, ArgList args, ValueList stack
	)
	{
		CellError errors = new CellError ();
		int n = CurrencyData.countOf (args);
		for (int i = 0; i < n; i++)
		{
			Expression expression = (Expression) CurrencyData.argAt (args, i);
			// Only the first argument can be transposed as a range.
			if (i == 0) if (expression != null && expression instanceof CellRangeGroup)
			{
				// Create a transposed matrix from the specified range
				CellRangeGroup range = (CellRangeGroup) expression;
				ValueList table = CurrencyData.newDefault ();
				// One list is made per source row. The column loop then appends each column's cell
				// y to list y, so a range of 3 rows by 2 columns yields 3 lists of 2 items.
				for (int y = 0;y < range.getRowCount (cell); y++)
					CurrencyData.addItem (
						table, (DocumentLayoutHelper) CurrencyData.newDefault (), false
					);
				for (int x = 0; x < range.getColumnCount (cell); x++)
				{
					ArgList _t = range.getRange (x);
					for (int y = 0; y < range.getRowCount (cell); y++)
						CurrencyData.addItem (
							(ValueList) CurrencyData.listAt (table, y),
							CurrencyData.listAt (_t, y),
							true
						);
				}
				
				// Set the result to the new range
				this.cachedResult = new CellRangeGroup (null, table, true);
			}
			else if (FormulaFunctions.isMultiCellRange (expression, cell))
				errors.errorType = WorksheetError._wse_invalid_value;
			else if (expression != null && expression.isVolatile ())
			{
				// Get a reference to the specified cell
				RefBase ref = (RefBase) expression;
				// The reference is resolved to the cell at its first column and row. A missing
				// cell or a null resolved value leaves cachedResult unchanged.
				CellData2 data = cell.sheet.getCell (
					ref.firstCol (cell), ref.firstRow (cell)
				);
				if (data != null)
				{
					Expression _e = data.resolve (stack);
					if (_e != null)
						this.cachedResult = (Expression)
							(_e == null ? null : _e.retain ());
				}
			}
			else this.cachedResult = (Expression)
				(expression == null ? null : expression.retain ());
		}
		// A recorded error overrides whatever result the loop cached.
		if (errors.isError ())
			this.cachedResult = new ErrorValue (null, errors.errorType);
		errors.release ();
	}
}
