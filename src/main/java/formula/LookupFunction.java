/*
 * Evaluates two table lookup functions. A lookup value is matched against the first column or
 * first row of a table argument, and the cell at a 1-based offset given by the third argument is
 * returned. onComputed first runs a type probe to learn the kind of the found cell. It then runs
 * the matching text, number or logical variant, which repeats the whole lookup, and stores the
 * outcome in cachedResult and resultType. Errors travel through one CellError shared by every
 * helper, and most steps check it before going on; the id _fn_hlookup takes the lookupVertical
 * path and any other id the lookupHorizontal path.
 */
package formula;

public final class LookupFunction
  extends SpreadsheetFunction
{
  /**
   * Sets the label and description for the hlookup and vlookup ids; any other id leaves both as
   * the superclass constructor set them, while stale and noRefArgs are set to true for every id.
   */
  public LookupFunction(FormulaFunction id)
  {
    super(FunctionCategory.LOOKUP_AND_REFERENCE, id, null, CellType._ct_invalid, NumberDataType._dt_general, 3, 4, null);
    switch (id) {
    case _fn_hlookup: 
      TriBool tri2 = TriBool._invalid_bool;
      this.label = CurrencyData.copyStringOrDefault("HLOOKUP", false);
      TriBool tri4 = TriBool._invalid_bool;
      this.altLabel = CurrencyData.copyStringOrDefault("The HLOOKUP() function looks for a value in the top row of a table and returns a value in the same column from a row you specify.", false);
      break;
    case _fn_vlookup: 
      TriBool tri1 = TriBool._invalid_bool;
      this.label = CurrencyData.copyStringOrDefault("VLOOKUP", false);
      TriBool tri3 = TriBool._invalid_bool;
      this.altLabel = CurrencyData.copyStringOrDefault("The VLOOKUP() function looks for a value in the leftmost column of a table and returns a value in the same row from a column you specify. By default, the table must be sorted in ascending order.", false);
      break;
    default:
      break;
    }
    this.stale = true;
    this.noRefArgs = true;
  }
  
  @Override
  public final SpreadsheetFunction createInstance()
  {
    // Builds a new object through the constructor with the same function id.
    return new LookupFunction(this.functionName);
  }
  
  @Override
  public final int getArgMode(int argno)
  {
    // Only argno 1 is requested as a reference; every other number, including out-of-range ones,
    // gets VALUE, so the ANY default is always overwritten.
    int mode = ArgKinds.ANY;
    if (argno == 1) {
      mode = ArgKinds.REFERENCE;
    } else {
      mode = ArgKinds.VALUE;
    }
    return mode;
  }
  
  @Override
  public final void onComputed(CellReference location, ArgList args, ValueList precedents)
  {
    CellType rt = CellType._ct_invalid;
    // rc keeps _wse_invalid_value unless the lookup failed, and it is only used when no
    // cachedResult exists by the end.
    WorksheetError rc = WorksheetError._wse_invalid_value;
    CellError error = new CellError();
    // The type probe runs the full lookup once just to read the found cell's kind; on success the
    // typed branch below runs it a second time, so the table is scanned twice per computation.
    if (this.functionName == FormulaFunction._fn_hlookup) {
      rt = lookupVerticalType(location, args, precedents, error);
    } else {
      rt = lookupHorizontalType(location, args, precedents, error);
    }
    if (!error.isError())
    {
      switch (rt)
      {
      case _ct_text: 
        StringValue text = null;
        if (this.functionName == FormulaFunction._fn_hlookup) {
          text = lookupVerticalText(location, args, precedents, error);
        } else {
          text = lookupHorizontalText(location, args, precedents, error);
        }
        // The StringValue returned by the lookup is released once the TextValue has been built
        // from it; a null text is passed to TextValue unchanged.
        this.cachedResult = new TextValue(null, text, false);
        if (text != null) {
          text.release();
        }
        break;
      case _ct_number: 
        double numeric = 0.0;
        if (this.functionName == FormulaFunction._fn_hlookup) {
          numeric = lookupVerticalNumber(location, args, precedents, error);
        } else {
          numeric = lookupHorizontalNumber(location, args, precedents, error);
        }
        this.cachedResult = new NumericFormat(null, numeric, false);
        break;
      case _ct_logical: 
        boolean logical = false;
        if (this.functionName == FormulaFunction._fn_hlookup) {
          logical = lookupVerticalLogical(location, args, precedents, error);
        } else {
          logical = lookupHorizontalLogical(location, args, precedents, error);
        }
        this.cachedResult = new LogicalLiteral(null, logical);
        break;
      // Other kinds, such as _ct_empty when the lookup found no cell, set no new cachedResult
      // here, yet resultType still records the kind.
      default:
        break;
      }
      this.resultType = rt;
    }
    else
    {
      // On failure the result type becomes _ct_error_value and the error code is taken from the
      // shared CellError.
      this.resultType = CellType._ct_error_value;
      rc = error.errorType;
    }
    // Falls back to an error value when cachedResult is still null; for example, an empty found
    // cell with no error gives an ErrorValue with _wse_invalid_value.
    if (this.cachedResult == null) {
      this.cachedResult = new ErrorValue(null, rc);
    }
    error.release();
  }
  
  /**
   * Returns the cell found by scanning the table's first column with findRowIndex, taken from the
   * column given by the third argument, or null when it sets an error. Checks run in a fixed
   * order: argument count, match mode, lookup value, table, column index, then the scan.
   */
  private Expression lookupVertical(CellReference location, ArgList args, ValueList precedents, CellError error)
  {
    Expression value = null;
    
    int argCount = CurrencyData.getArgCount(args);
    if ((argCount != 3) && (argCount != 4))
    {
      error.errorType = WorksheetError._wse_invalid_args;
    }
    else
    {
      // Approximate matching is the default when the fourth argument is absent.
      boolean approx = true;
      if (argCount == 4)
      {
        Expression arg = CurrencyData.getOptionalArg(args, 3);
        if ((arg != null) && (!(arg instanceof AreaRef)))
        {
          CellType kind = arg.getValueType(location, precedents);
          // The match-mode argument may be logical (used as is), a number (any nonzero value, e.g.
          // 2 or -0.5, means approximate) or empty, which forces exact matching; text or other
          // kinds give _wse_invalid_value.
          if ((kind == CellType._ct_logical) || (kind == CellType._ct_empty) || (kind == CellType._ct_number))
          {
            if (kind == CellType._ct_logical) {
              approx = arg.getBoolean(location, precedents, error);
            } else if (kind == CellType._ct_number) {
              approx = arg.getNumeric(location, precedents, error) != 0.0D;
            } else {
              approx = false;
            }
          }
          else
          {
            error.errorType = WorksheetError._wse_invalid_value;
            approx = true;
          }
        }
        else
        {
          // A missing optional argument or an area reference in fourth position is reported as
          // wrong arguments, not as a wrong value.
          error.errorType = WorksheetError._wse_invalid_args;
          approx = true;
        }
      }
      if ((error == null) || (!error.isError()))
      {
        Expression expr = CurrencyData.getArg(args, 0);
        // The lookup value must be a single value: a range of several cells gives
        // _wse_invalid_value, and a single-cell reference is dereferenced to its content, with
        // null giving _wse_n_a.
        if (!FormulaFunctions.isMultiCellRange(expr, location))
        {
          expr = FormulaFunctions.dereferenceOperand(expr, location);
          if (expr != null)
          {
            Expression ref = CurrencyData.getArg(args, 1);
            // The table must be a cell, area or range-group reference; a text literal gives
            // _wse_invalid_value, and any other non-reference, including a missing argument, gives
            // _wse_n_a.
            if ((!(ref instanceof CellRef2)) && (!(ref instanceof AreaRef)) && (!(ref instanceof CellRangeGroup)))
            {
              if ((ref != null) && (ref.getValueType(location, precedents) == CellType._ct_text)) {
                error.errorType = WorksheetError._wse_invalid_value;
              } else {
                error.errorType = WorksheetError._wse_n_a;
              }
            }
            else
            {
              int ncols = ref.getColumnCount(location);
              
              Expression colExpr = CurrencyData.getArg(args, 2);
              if (FormulaFunctions.canReadAsNumber(colExpr, location, true, precedents, error))
              {
                // The int cast truncates toward zero, so 2.9 picks column 2 and 0.5 becomes 0,
                // which then fails the positive check.
                int colIndex = (int)FormulaFunctions.getOperandNumber(colExpr, location, precedents, error);
                if (colIndex > 0)
                {
                  // Indexes above the table width give _wse_invalid_ref rather than
                  // _wse_invalid_value; with a 3-column table, index 4 is out of range.
                  if (colIndex <= ncols)
                  {
                    int index = findRowIndex(location, expr, ref, approx, precedents, error);
                    if ((error == null) || (!error.isError())) {
                      // The index is 1-based while getCell is 0-based, so index 1 reads the key
                      // column itself.
                      value = ref.getCell(index, colIndex - 1, location, error);
                    }
                  }
                  else
                  {
                    error.errorType = WorksheetError._wse_invalid_ref;
                  }
                }
                else {
                  error.errorType = WorksheetError._wse_invalid_value;
                }
              }
              else
              {
                error.errorType = WorksheetError._wse_invalid_value;
              }
            }
          }
          else
          {
            error.errorType = WorksheetError._wse_n_a;
          }
        }
        else
        {
          error.errorType = WorksheetError._wse_invalid_value;
        }
      }
    }
    return value;
  }
  
  /**
   * Scans the table's first column from the top and returns the 0-based row of the match, or 0
   * together with _wse_n_a when nothing qualifies. Only cells of the same kind as the lookup value
   * are compared; null cells and cells of other kinds are skipped. An equal key wins at once; with
   * approx, each row whose comparison is positive becomes the candidate and the first negative
   * comparison ends the scan.
   */
  private static int findRowIndex(CellReference location, Expression lookupValue, Expression table, boolean approx, ValueList precedents, CellError error)
  {
    CellType lookupKind = lookupValue.getValueType(location, precedents);
    StringValue lookupText = null;
    double lookupNumber = 0.0D;
    boolean lookupBool = false;
    if (lookupKind == CellType._ct_text) {
      lookupText = FormulaFunctions.getOperandText(lookupValue, location, TriBool._invalid_bool, precedents, error);
    } else if (lookupKind == CellType._ct_number) {
      lookupNumber = lookupValue.getNumeric(location, precedents, error);
    } else if (lookupKind == CellType._ct_logical) {
      lookupBool = lookupValue.getBoolean(location, precedents, error);
    } else {
      // Lookup values that are empty, errors or any other kind cannot match anything and give
      // _wse_n_a without scanning.
      error.errorType = WorksheetError._wse_n_a;
    }
    int rowIndex;
    if ((error == null) || (!error.isError()))
    {
      // last row whose key is not greater than the lookup value, for approximate matching
      rowIndex = -1;
      int tallest = table.getRowCount(location);
      int i = 0;
      for (;;)
      {
        int found;
        if (i < tallest)
        {
          Expression lookupField = table.getCell(i, 0, location, error);
          if (lookupField == null)
          {
            i++;
            continue;
          }
          CellType fieldKind = lookupField.getValueType(location, precedents);
          
          int c = 0;
          boolean match = false;
          if (lookupKind == CellType._ct_text)
          {
            if (fieldKind == CellType._ct_text)
            {
              StringValue fieldText = FormulaFunctions.getOperandText(lookupField, location, TriBool._invalid_bool, precedents, error);
              c = CurrencyData.compareText(lookupText, fieldText);
              match = true;
              if (fieldText != null) {
                fieldText.release();
              }
            }
          }
          else if (lookupKind == CellType._ct_number)
          {
            if (fieldKind == CellType._ct_number)
            {
              c = CurrencyData.compareDoubles(lookupNumber, FormulaFunctions.getOperandNumber(lookupField, location, precedents, error));
              match = true;
            }
          }
          else if ((lookupKind == CellType._ct_logical) && (fieldKind == CellType._ct_logical))
          {
            // Logical keys are ordered with false before true: a true lookup value against a false
            // key gives 1, and the reverse gives -1.
            if (lookupBool == FormulaFunctions.getOperandBoolean(lookupField, location, precedents, error)) {
              c = 0;
            } else if (lookupBool) {
              c = 1;
            } else {
              c = -1;
            }
            match = true;
          }
          if (!match)
          {
            i++;
            continue;
          }
          if (c == 0)
          {
            found = i;
          }
          else
          {
            // Exact mode ignores every unequal key, so the scan runs to the end and gives _wse_n_a
            // below unless an equal key appears.
            if (!approx)
            {
              i++;
              continue;
            }
            if (c >= 0)
            {
              rowIndex = i;
              i++;
              continue;
            }
            // Example with comparison signs +, +, - over rows 0 to 2: rows 0 then 1 become the
            // candidate and row 2 stops the scan, returning 1. If the first compared row is
            // already negative there is no candidate, and the result is _wse_n_a.
            if (rowIndex != -1)
            {
              found = rowIndex;
            }
            else
            {
              error.errorType = WorksheetError._wse_n_a;
              found = 0;
            }
          }
        }
        else
        {
          found = 0;
        }
        // Reaching the end keeps the last candidate in approximate mode, so signs +, +, + return
        // row 2; with no candidate, or in exact mode, the result is 0 with _wse_n_a.
        if (i >= tallest)
        {
          if ((approx) && (rowIndex != -1)) {
            break;
          }
          error.errorType = WorksheetError._wse_n_a;
        }
        rowIndex = found;
        break;
      }
    }
    else
    {
      rowIndex = 0;
    }
    // The lookup text is released on every path, errors included.
    if (lookupText != null) {
      lookupText.release();
    }
    return rowIndex;
  }
  
  /**
   * Returns the found cell as text, or null when the lookup failed or found no cell.
   */
  private StringValue lookupVerticalText(CellReference location, ArgList args, ValueList precedents, CellError error)
  {
    StringValue value = null;
    Expression refValue = lookupVertical(location, args, precedents, error);
    if ((!error.isError()) && (refValue != null)) {
      value = FormulaFunctions.getOperandText(refValue, location, TriBool._invalid_bool, precedents, error);
    }
    return value;
  }
  
  /**
   * Reads the found cell as a number; 0.0 stays the result when the lookup set an error.
   */
  private double lookupVerticalNumber(CellReference location, ArgList args, ValueList precedents, CellError error)
  {
    double value = 0.0D;
    Expression refValue = lookupVertical(location, args, precedents, error);
    if (!error.isError()) {
      value = FormulaFunctions.getOperandNumber(refValue, location, precedents, error);
    }
    return value;
  }
  
  /**
   * Reads the found cell as a logical; false stays the result on error or when no cell was found.
   */
  private boolean lookupVerticalLogical(CellReference location, ArgList args, ValueList precedents, CellError error)
  {
    boolean value = false;
    Expression refValue = lookupVertical(location, args, precedents, error);
    if ((!error.isError()) && (refValue != null)) {
      value = refValue.getBoolean(location, precedents, error);
    }
    return value;
  }
  
  /**
   * Reports the kind of the found cell: _ct_empty when the lookup succeeded without a cell, and
   * _ct_invalid when it set an error.
   */
  private CellType lookupVerticalType(CellReference location, ArgList args, ValueList precedents, CellError error)
  {
    CellType value = CellType._ct_invalid;
    Expression refValue = lookupVertical(location, args, precedents, error);
    if (!error.isError()) {
      value = refValue != null ? refValue.getValueType(location, precedents) : CellType._ct_empty;
    }
    return value;
  }
  
  /**
   * Works like lookupVertical with rows and columns swapped. The lookup value is matched along the
   * table's first row by findColumnIndex, and the third argument picks a 1-based row, so index 1
   * returns the key itself and an index beyond the row count gives _wse_invalid_ref. Argument
   * checks, error codes and match-mode rules are the same as in lookupVertical.
   */
  private Expression lookupHorizontal(CellReference location, ArgList args, ValueList precedents, CellError error)
  {
    Expression value = null;
    
    int argCount = CurrencyData.getArgCount(args);
    if ((argCount != 3) && (argCount != 4))
    {
      error.errorType = WorksheetError._wse_invalid_args;
    }
    else
    {
      boolean approx = true;
      if (argCount == 4)
      {
        Expression arg = CurrencyData.getOptionalArg(args, 3);
        if ((arg != null) && (!(arg instanceof AreaRef)))
        {
          CellType kind = arg.getValueType(location, precedents);
          if ((kind == CellType._ct_logical) || (kind == CellType._ct_empty) || (kind == CellType._ct_number))
          {
            if (kind == CellType._ct_logical) {
              approx = arg.getBoolean(location, precedents, error);
            } else if (kind == CellType._ct_number) {
              approx = arg.getNumeric(location, precedents, error) != 0.0D;
            } else {
              approx = false;
            }
          }
          else
          {
            error.errorType = WorksheetError._wse_invalid_value;
            approx = true;
          }
        }
        else
        {
          error.errorType = WorksheetError._wse_invalid_args;
          approx = true;
        }
      }
      if ((error == null) || (!error.isError()))
      {
        Expression expr = CurrencyData.getArg(args, 0);
        if (!FormulaFunctions.isMultiCellRange(expr, location))
        {
          expr = FormulaFunctions.dereferenceOperand(expr, location);
          if (expr != null)
          {
            Expression ref = CurrencyData.getArg(args, 1);
            if ((!(ref instanceof CellRef2)) && (!(ref instanceof AreaRef)) && (!(ref instanceof CellRangeGroup)))
            {
              if ((ref != null) && (ref.getValueType(location, precedents) == CellType._ct_text)) {
                error.errorType = WorksheetError._wse_invalid_value;
              } else {
                error.errorType = WorksheetError._wse_n_a;
              }
            }
            else
            {
              int nrows = ref.getRowCount(location);
              
              Expression rowExpr = CurrencyData.getArg(args, 2);
              if (FormulaFunctions.canReadAsNumber(rowExpr, location, true, precedents, error))
              {
                // Uses the same truncating cast as the column index, so 1.7 selects row 1.
                int rowIndex = (int)FormulaFunctions.getOperandNumber(rowExpr, location, precedents, error);
                if (rowIndex > 0)
                {
                  if (rowIndex <= nrows)
                  {
                    int index = findColumnIndex(location, expr, ref, approx, precedents, error);
                    if ((error == null) || (!error.isError())) {
                      value = ref.getCell(rowIndex - 1, index, location, error);
                    }
                  }
                  else
                  {
                    error.errorType = WorksheetError._wse_invalid_ref;
                  }
                }
                else {
                  error.errorType = WorksheetError._wse_invalid_value;
                }
              }
              else
              {
                error.errorType = WorksheetError._wse_invalid_value;
              }
            }
          }
          else
          {
            error.errorType = WorksheetError._wse_n_a;
          }
        }
        else
        {
          error.errorType = WorksheetError._wse_invalid_value;
        }
      }
    }
    return value;
  }
  
  /**
   * Scans the table's first row left to right and returns the 0-based column of the key, or 0 with
   * _wse_n_a when none qualifies; cells of a different kind from the lookup value are skipped. It
   * follows the same matching rules as findRowIndex, except that logical keys are ordered by
   * compareBooleans and the exit value of the loop index tells whether the scan broke early.
   */
  private static int findColumnIndex(CellReference location, Expression lookupValue, Expression table, boolean approx, ValueList precedents, CellError error)
  {
    int columnIndex = 0;
    CellType lookupKind = lookupValue.getValueType(location, precedents);
    if ((error == null) || (!error.isError()))
    {
      StringValue lookupText = null;
      double lookupNumber = 0.0D;
      boolean lookupBool = false;
      if (lookupKind == CellType._ct_text) {
        lookupText = FormulaFunctions.getOperandText(lookupValue, location, TriBool._invalid_bool, precedents, error);
      } else if (lookupKind == CellType._ct_number) {
        lookupNumber = lookupValue.getNumeric(location, precedents, error);
      } else if (lookupKind == CellType._ct_logical) {
        lookupBool = lookupValue.getBoolean(location, precedents, error);
      } else {
        error.errorType = WorksheetError._wse_n_a;
      }
      int found = 0;
      int index;
      if ((error == null) || (!error.isError()))
      {
        // last column whose key is not greater than the lookup value, for approximate matching
        index = -1;
        int widest = table.getColumnCount(location);
        int i;
        for (i = 0; i < widest; i++)
        {
          Expression lookupField = table.getCell(0, i, location, error);
          if (lookupField != null)
          {
            CellType fieldKind = lookupField.getValueType(location, precedents);
            
            boolean keyField = false;
            int c = 0;
            if (lookupKind == CellType._ct_text)
            {
              if (fieldKind == CellType._ct_text)
              {
                StringValue fieldText = FormulaFunctions.getOperandText(lookupField, location, TriBool._invalid_bool, precedents, error);
                
                c = CurrencyData.compareText(lookupText, fieldText);
                keyField = true;
                if (fieldText != null) {
                  fieldText.release();
                }
              }
            }
            else if (lookupKind == CellType._ct_number)
            {
              if (fieldKind == CellType._ct_number)
              {
                c = CurrencyData.compareDoubles(lookupNumber, lookupField.getNumeric(location, precedents, error));
                keyField = true;
              }
            }
            else if ((lookupKind == CellType._ct_logical) && (fieldKind == CellType._ct_logical))
            {
              c = CurrencyData.compareBooleans(lookupBool, lookupField.getBoolean(location, precedents, error));
              keyField = true;
            }
            if (keyField)
            {
              if (c == 0)
              {
                found = i;
                break;
              }
              // In approximate mode a negative comparison ends the scan: with signs +, - the
              // candidate column 0 is returned, while a negative first key leaves no candidate and
              // gives _wse_n_a.
              if (approx)
              {
                if (c < 0)
                {
                  if (index != -1)
                  {
                    found = index;
                    break;
                  }
                  error.errorType = WorksheetError._wse_n_a;
                  break;
                }
                index = i;
              }
            }
          }
        }
        // i equals widest only when the loop ran out without a break; then approximate mode keeps
        // the last positive column (signs +, + give column 1), and exact mode or no candidate
        // gives _wse_n_a with column 0. Any break, including the _wse_n_a break, returns found.
        if (i >= widest)
        {
          if ((!approx) || (index == -1))
          {
            error.errorType = WorksheetError._wse_n_a;
            index = found;
          }
        }
        else
        {
          index = found;
        }
      }
      else
      {
        index = found;
      }
      columnIndex = index;
      if (lookupText != null) {
        lookupText.release();
      }
    }
    return columnIndex;
  }
  
  /**
   * Returns the found cell as text, or null on error or when no cell was found.
   */
  private StringValue lookupHorizontalText(CellReference location, ArgList args, ValueList precedents, CellError error)
  {
    StringValue value = null;
    Expression refValue = lookupHorizontal(location, args, precedents, error);
    if ((!error.isError()) && (refValue != null)) {
      value = FormulaFunctions.getOperandText(refValue, location, TriBool._invalid_bool, precedents, error);
    }
    return value;
  }
  
  /**
   * Reads the found cell as a number, staying 0.0 on error or when no cell was found.
   */
  private double lookupHorizontalNumber(CellReference location, ArgList args, ValueList precedents, CellError error)
  {
    double value = 0.0D;
    Expression refValue = lookupHorizontal(location, args, precedents, error);
    if ((!error.isError()) && (refValue != null)) {
      value = refValue.getNumber(location, precedents, error);
    }
    return value;
  }
  
  private boolean lookupHorizontalLogical(CellReference location, ArgList args, ValueList precedents, CellError error)
  {
    boolean value = false;
    Expression refValue = lookupHorizontal(location, args, precedents, error);
    if ((!error.isError()) && (refValue != null)) {
      value = refValue.getBoolean(location, precedents, error);
    }
    return value;
  }
  
  /**
   * Reports _ct_empty for a successful lookup without a cell and _ct_invalid when an error was
   * set.
   */
  private CellType lookupHorizontalType(CellReference location, ArgList args, ValueList precedents, CellError error)
  {
    CellType value = CellType._ct_invalid;
    Expression refValue = lookupHorizontal(location, args, precedents, error);
    if (!error.isError()) {
      value = refValue != null ? refValue.getValueType(location, precedents) : CellType._ct_empty;
    }
    return value;
  }
}
