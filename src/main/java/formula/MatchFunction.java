package formula;

// **************************************************************
// MatchFunction - Function that evaluates the MATCH function.
// **************************************************************

public final class MatchFunction extends SpreadsheetFunction {
	
	/**
	 * MATCH takes two or three arguments, and its result is a number, the position of the key in
	 * the list.
	 */
	public MatchFunction() {
		super(FunctionCategory.LOOKUP_AND_REFERENCE, FormulaFunction._fn_match, new StringValue("MATCH"), CellType._ct_number, // category, enum, default label, result type
			  NumberDataType._dt_general, 2, 3,	new StringValue("The MATCH() function returns the relative position of an item in an array that matches a specified value in a specified order."));
		stale = true;
		argMode = ArgKinds.VALUE;
		inlineArgs = true;
	}
	
	// create a new instance of the function and return reference to it
	@Override
	final public SpreadsheetFunction createInstance() {
		return new MatchFunction(); }
		
	// get the mode for getting the function argument at the specified index
	@Override
	final public int getArgMode(int argPosn) {
		int defaultMode = ArgKinds.DEFAULT;
		// Only the second argument, the list searched, is fetched as a range; the search key and
		// the match mode are fetched as values.
		return argPosn == 1 ? ArgKinds.RANGE : ArgKinds.VALUE; }
	
	// create a ProxyCell object to evaluate the function
	@Override
	final public ProxyCell createEvaluator(CellReference rel, ArgList args, int argct) {
		return new ShapeContainerView(this, args); }
			
	// react to the calculation of the function value and cache the result
	@Override
	final public void onComputed(CellReference rel, ArgList args, ValueList values) {
		// err is released at the end of this method, so every path must reach the release below
		// rather than return early.
		CellError err = new CellError();                            // error if any that occurs
		// The result starts as an error and only a branch that actually searches sets it to
		// number, so any branch that skips that step caches errorType.
		resultType = CellType._ct_error_value;
		WorksheetError errorType = WorksheetError._wse_invalid_value;
		double d = 0.0;                                                  // default result is 0.0
		Expression pattern = CurrencyData.requiredArg(args, 0);                       // MATCH's search key
		Expression range = CurrencyData.requiredArg(args, 1);                         // MATCH's search range
		
		if (pattern == null || range == null) {
			errorType = WorksheetError._wse_n_a;  }
		else {                                                      // So we have args for the function
			// A multi-cell key skips the whole search and leaves errorType at invalid value.
			if (!FormulaFunctions.isMultiCellRange(pattern, rel)) { // only a single cell reference or single value is allowed in first arg to MATCH()
				pattern = FormulaFunctions.dereferenceOperand(pattern, rel);
				CellType keyType = (pattern != null) ? pattern.getValueType(rel, values) : CellType._ct_empty;
				if (keyType == CellType._ct_error_value)                      // can't search for an error value
					errorType = pattern.getError(rel, values); 
				else if (keyType == CellType._ct_empty)                   // can't search for nothing
					errorType = WorksheetError._wse_n_a;
				else {                                                 // can search for a non-error value
					// The third argument is optional; when it is absent mrm is null here.
					Expression mrm = CurrencyData.optionalArg(args, 2);                  // if search match mode argument of function exists
					if (FormulaFunctions.isMultiCellRange(mrm, rel)) { // only a single cell reference or single value is allowed in third arg to MATCH()
						errorType = WorksheetError._wse_invalid_ref;
						d = 0.0; }
					else {
						mrm = FormulaFunctions.dereferenceOperand(mrm, rel);
						CellType mode = (mrm != null) ? mrm.getValueType(rel, values) : CellType._ct_empty;
						if (mode == CellType._ct_error_value)               // can't use error as search match mode
							errorType = mrm.getError(rel, values);
						else {
							if (FormulaFunctions.canReadAsNumber(mrm, rel, true, values, err)) {  // test if "match mode" operand is a numeric value
								// With no third argument the match mode is 1. The cast truncates,
								// so 0.9 and -0.5 both become mode 0.
								int i = (int)((mrm != null) ? mrm.getNumber(rel, values, err) : 1.0);    // search match mode value
								if (range instanceof CellRef2) {
									// single cell reference has been passed to MATCH() for list of items to search through
									CellRef2 itemCell = (CellRef2)range;               // items is the single cell
									mode = itemCell.getValueType(rel, values);                            // mode is type of list cell
									// For a single cell list, the key and cell types must be
									// equal; a number key against a text cell gives #N/A without
									// comparing.
									if (keyType == mode) {                                       // you can only search for a type that is same type as reference
										d = matchSingleCell(rel, pattern, keyType, itemCell, i, values, err);
										resultType = CellType._ct_number; }
									else {
										errorType = WorksheetError._wse_n_a;
										d = 0.0; } }
								else if (range instanceof AreaRef) {
									// cell area has been passed to MATCH() for list of items to search through
									AreaRef itemsCells = (AreaRef)range;
									int rc = itemsCells.getRowCount(rel);
									int cc = itemsCells.getColumnCount(rel);
									// A 1x5 or 5x1 area is accepted; a 2x3 area gives #N/A.
									if (rc != 1 && cc != 1) {                // only one dimension may be greater than 1
										errorType = WorksheetError._wse_n_a;
										d = 0.0; }
									else {
										d = matchLinearRange(rel, pattern, keyType, itemsCells, rc == 1, i, values, err);
										resultType = CellType._ct_number; }
								}
								else if (range instanceof CellRangeGroup) {
									// cell range group has been passed to MATCH() for list of items to search through
									CellRangeGroup itemsCells = (CellRangeGroup)range;
									int rc = itemsCells.getRowCount(rel);
									int cc = itemsCells.getColumnCount(rel);
									if (rc != 1 && cc != 1) {                                  // only one dimension may be greater than 1
										errorType = WorksheetError._wse_n_a;
										d = 0.0; }
									else {
										d = matchArray(rel, pattern, keyType, itemsCells, rc == 1, i, values, err);
										resultType = CellType._ct_number; }
								}
								else {
									errorType = WorksheetError._wse_n_a;
									d = 0.0; }
								// The helpers return 1-based positions, so 0 always means nothing
								// matched and is turned into #N/A.
								if (resultType == CellType._ct_number && d == 0.0) {    // if couldn't find search key in list cells
									resultType = CellType._ct_error_value; 
									errorType = WorksheetError._wse_n_a; } }
						} }
				} }
		}                      // end of args okay branch
		if (resultType == CellType._ct_number)                             // if you could find the search key in the list
			cachedResult = new NumericFormat(null, d, false);            // cache the result
		else
			cachedResult = new ErrorValue(null, errorType);   // cache the error
		err.release();
	}
	
	// get single value result if pattern matches a single cell
	private static int matchSingleCell(CellReference rel, Expression srch, CellType keyType, CellRef2 list, int match, ValueList values, CellError err) {
		int result = 0;
		int compare = 0;
		if (keyType == CellType._ct_number) {
			compare = CurrencyData.compareDoubles(srch.getNumeric(rel, values, err), list.getNumeric(rel, values, err)); }
		else if (keyType == CellType._ct_text) {
			StringValue item1 = FormulaFunctions.getOperandText(srch, rel, TriBool._invalid_bool, values, err);
			StringValue item2 = FormulaFunctions.getOperandText(list, rel, TriBool._invalid_bool, values, err);
			compare = CurrencyData.compareIgnoreCase(item1, item2);
			if (item1 != null)
				item1.release();
			if (item2 != null)
				item2.release(); }
		else if (keyType == CellType._ct_logical) {
			compare = CurrencyData.compareBooleans(srch.getBoolean(rel, values, err), list.getBoolean(rel, values, err)); }
		// If reading either value set an error, the comparison is ignored and 0 is returned.
		if (!err.isError()) {
			if (compare == 0)
				result = 1;
			else if (compare > 0) {
				if (match > 0)
					result = 1;
				else
					err.errorType = WorksheetError._wse_n_a; }
			else {
				if (match < 0)
					result = 1;
				else
					err.errorType = WorksheetError._wse_n_a; }
		}
		return result;                                                  // return either 0 or 1
	}

	// get value result if pattern matches one of a single area of cells
	private static int matchLinearRange(CellReference rel, Expression srch, CellType keyType, AreaRef list, boolean lr, int match, ValueList values, CellError err) {
		// cell area has been passed to MATCH() for list of items to search through
		int result = 0;                                                 // assume
		double sought = 0.0;
		StringValue target = null;
		boolean seekable = false;
		if (keyType == CellType._ct_number)
			sought = srch.getNumeric(rel, values, err);
		else if (keyType == CellType._ct_text)
			target = FormulaFunctions.getOperandText(srch, rel, TriBool._invalid_bool, values, err);
		else if (keyType == CellType._ct_logical)
			seekable = srch.getBoolean(rel, values, err);
		SheetModel model = list.getSheet2();
		int leftCol = list.firstCol(rel);
		int rightCol = list.lastCol(rel);
		int leftRow = list.firstRow(rel);
		int rightRow = list.lastRow(rel);
		// itemCount counts rows when lr is set and columns otherwise, matching which offset varies
		// in the cellAt call below.
		int itemCount = lr ? ((rightRow - leftRow) + 1) : ((rightCol - leftCol) + 1);                    // get number of items in the range
		for (int iter = 0; iter < itemCount; iter++) {                              // now iterate through the range of items
			// Stopping on an error keeps whatever position was found before it.
			if (err.isError())
				break;                                         // got an error, so get outta there
			CellData2 cell = model.getCell((lr ? 0 : iter) + leftCol, (lr ? iter : 0) + leftRow);
			// Missing and empty cells are skipped, but iter still advances, so positions stay
			// relative to the start of the area.
			if (cell == null)
				continue;
			CellData2 itemCell = cell;
			CellError err2 = new CellError();
			CellType mode = itemCell.computeValueType(values);
			err2.errorType = itemCell.computeError(values);       // an error value or a cycle in the cell
			boolean valid = !err2.isError();
			err2.release();
			if (!valid)                                        // can't do compare for invalid cell contents
				continue;                                      // check the next item
			if (mode == CellType._ct_empty)                         // can't compare to empty cell
				continue;                                      // check the next item
			int compare = 0;
			if (keyType == CellType._ct_number)
				compare = CurrencyData.compareDoubles(sought, itemCell.getNumber(err));
			else if (keyType == CellType._ct_text) {
				StringValue text = itemCell.getTextValue(err);
				compare = CurrencyData.compareIgnoreCase(target, text);
				if (text != null)
					text.release(); }
			else if (keyType == CellType._ct_logical)
				compare = CurrencyData.compareBooleans(seekable, itemCell.getLogical(err));
			if (!err.isError()) {
				if (compare == 0) {                                // exact match
					result = iter + 1;                            // get an index starting at 1
					if (match <= 0)                              // unless searching a sorted list for the last match, stop here
						break; }
				else if (compare > 0) {
					if (match > 0)
						result = iter + 1;                        // remember the current match index and keep looking
					else if (match < 0)
						break; }
				else if (compare < 0) {
					if (match > 0)
						break;
					else if (match < 0)
						result = iter + 1; }
			}
		}                                        // end of iteration through list of references in range 
		// target is only set for a text key and is released once the loop no longer needs it.
		if (target != null)
			target.release();
		return result;                                                  // return 1-based index of the match, or 0 if none
	}

	// get value result pattern matches one of the items in a cell range group
	private static int matchArray(CellReference rel, Expression srch, CellType keyType, CellRangeGroup items, boolean lr, int match,
			ValueList values, CellError err) {
		int result = 0;                                                 // assume
		boolean seekable = false;
		double sought = 0.0;
		StringValue target = null;
		if (keyType == CellType._ct_number) {
			sought = srch.getNumeric(rel, values, err); }
		else if (keyType == CellType._ct_text)
			target = FormulaFunctions.getOperandText(srch, rel, TriBool._invalid_bool, values, err);
		else if (keyType == CellType._ct_logical)
			seekable = srch.getBoolean(rel, values, err);
		// Counts columns when lr is set and rows otherwise, the same choice used for the itemAt
		// offsets.
		int itemCount = lr ? items.getColumnCount(rel) : items.getRowCount(rel);                     // get number of items in the range
		for (int iter = 0; iter < itemCount; iter++) {                           // now iterate through the range of items
			// An error set while handling the previous item, including the #N/A type mismatches
			// below, ends the search with the last position kept.
			if (err.isError())
				break;                                         // got an error, so get outta there
			Expression item = items.getCell(lr ? 0 : iter, lr ? iter : 0, rel, err);
			if (err.isError())
				break;
			CellType itemType = (item != null) ? item.getValueType(rel, values) : CellType._ct_empty;
			// Blank and error items are skipped without stopping the search.
			if (itemType != CellType._ct_number && itemType != CellType._ct_text && itemType != CellType._ct_logical)
				continue;                                // only numbers, text and logical values can be matched
			// An item of another type that sets no error keeps compare at -1, so it counts as
			// larger than the key. In mode 1 it stops the search, and in a mode below 0 its
			// position is recorded.
			int compare = -1;
			if (keyType == CellType._ct_number) {
				if (itemType == CellType._ct_number) 
					compare = CurrencyData.compareDoubles(sought, item.getNumeric(rel, values, err)); 
				else {
					// A number key meeting a text or logical item fails with #N/A only in mode 1.
					if (match == 1)
						err.errorType = WorksheetError._wse_n_a; }
			}
			else if (keyType == CellType._ct_text) {
				if (itemType == CellType._ct_text) {
					StringValue itemText = FormulaFunctions.getOperandText(item, rel, TriBool._invalid_bool, values, err);
					compare = CurrencyData.compareIgnoreCase(target, itemText);
					if (itemText != null)
						itemText.release(); }
				else {
					// A text key fails on a logical item in mode 1, and on a number item in any
					// other mode.
					if (match == 1) {
						if (itemType != CellType._ct_number)
							err.errorType = WorksheetError._wse_n_a; } 
					else {  if (itemType == CellType._ct_number)
							err.errorType = WorksheetError._wse_n_a; }
				} }
			else if (keyType == CellType._ct_logical) {
				if (itemType == CellType._ct_logical)
					compare = CurrencyData.compareBooleans(seekable, item.getBoolean(rel, values, err));
				else {
					// A logical key fails on another type only in mode -1.
					if (match == -1)
						err.errorType = WorksheetError._wse_n_a; } 
			}                   // default compare result already set
			if (!err.isError()) {
				if (compare == 0) {                                 // exact match
					result = iter + 1;                             // get an index starting at 1
					if (match <= 0)                               // unless searching a sorted list for the last match, stop here
						break; }
				else if (compare > 0) {
					if (match > 0)
						result = iter + 1;                        // remember the current match index and keep looking
					else if (match < 0)
						break; }
				else if (compare < 0) {
					if (match > 0)
						break;
					else if (match < 0)
						result = iter + 1; }
			}
		}                                        // end of iteration through list of references in range 
		if (target != null)
			target.release();
		return result;                                                  // return 1-based index of the match, or 0 if none
	}
}
