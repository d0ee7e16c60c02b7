/*
 * A single-cell formula reference. Each evaluation call resolves the stored row and column against
 * a base cell, through the referenced sheet, to a CellData2, then asks that cell for its value,
 * text, number, boolean, error, expression or format. An invalid reference, or one with no sheet,
 * resolves to no cell and reports an invalid-reference error. accept rewrites the position and the
 * sheet after copy, move, insert and delete edits, getRawText prints the reference, and setSheet
 * invalidates it for a matching sheet.
 */
package formula;

public final class CellRef2 extends RefBase {


  //--------------------------------------------------------------------------

  public CellRef2(DocumentLayoutHelper owner, SheetModel sheet,
                   boolean sheetAbs,
                   int start_row, int start_col, boolean row_abs, boolean col_abs,
                   boolean valid) {
    super(owner, sheet, sheetAbs,
          start_row, start_col,
          row_abs, col_abs, valid);
  } // CellRef2


  /**
   * Used by newInstance. The owner argument is ignored, and the base class copies from source with
   * a null owner.
   */
  private CellRef2(DocumentLayoutHelper owner, CellRef2 source) {
    super((DocumentLayoutHelper) null, source);
  } // CellRef2


  //-- Implementation Expression ----------------------------------------------

  @Override
  public final Expression newInstance() {
    return new CellRef2((DocumentLayoutHelper) null, this);
  } // newInstance


  /**
   * Copies the target cell's own expression rather than this reference, re-based on that cell's
   * sharedFormula. Returns null when the cell cannot be resolved or has no expression.
   */
  @Override
  public final Expression copyNode(CellReference base, ValueList defList) {
    Expression copy = null;
    final CellData2 cell = resolveCell(base, (CellError) null);
    if (cell != null) {
      if ((copy = cell.asExpression(true)) != null) {
        CellReference parent = cell.sharedFormula;
        copy = copy.copyNode(parent, defList);
      }
    }
    return copy;
  } // copyNode


  @Override
  public final ValueRef computeArrayValue(CellReference base, ValueList defList, TruthScope cellState) {
    ValueRef value = null;
    final CellData2 cell = resolveCell(base, (CellError) null);
    if (cell != null)
      value = cell.makeValueRef(defList);
    // The value is retained before it is returned, so the caller owns one reference and must
    // release it. A null value stays null.
    return (ValueRef) (value != null ? value.retain() : null);
  } // computeArrayValue


  @Override
  public final void addReferences(ValueList dest, CellReference base, ValueList defList, CellError error) {
    final CellData2 cell = resolveCell(base, error);
    if (cell != null)
      CurrencyData.addReference(dest, cell, false);
  } // addReferences


  @Override
  public final int getSpan() {
    return 1;
  } // getSpan


  //--------------------------------------------------------------------------

  public final CellData2 resolveCell(CellReference base, CellError error) {
    // Both a valid reference and a sheet are needed; startRow and startCol turn relative parts
    // into positions using base. If getCellData returns null, error is left as it was; only the
    // invalid or sheetless case sets an invalid-reference error.
    final SheetModel sheet = getSheet2();
    final CellData2 cell;
    if (isValid() && sheet != null) {
      int rowIdx = startRow(base);
      cell = sheet.getCellData(startCol(base),
                                        rowIdx);
    } else {
      cell = null;
      if (error != null)
        error.errorType = WorksheetError._wse_invalid_ref;
    }
    return cell;
  } // resolveCell


  @Override
  public final FormatSpec evaluateArray(CellReference base) {
    FormatSpec format;
    final CellData2   cell = resolveCell(base, (CellError) null);
    if (cell != null) {
      final CellFormat6 fmt  = cell.getFormat();
      FormatSpec nfs    = (fmt != null) ? fmt.getNumberFormat() : null;
      final NumberDataType   ndt    = (nfs != null) ? nfs.getType() : NumberDataType._dt_general;
      // A general format is reported as null, so only a cell with a specific number format yields
      // a FormatSpec, and that is a fresh copy of the cell's format.
      format = (ndt == NumberDataType._dt_general) ? null : new FormatSpec(nfs);
    } else
      format = null;
    return format;
  } // getCellFormat


  @Override
  public final Expression getCell(int rowOffset, int colOffset, CellReference parent, CellError error) {
    Expression result;
    // A single cell has an element only at offset (0, 0); any other offset, say (1, 0), is an
    // invalid reference.
    if (rowOffset == 0 && colOffset == 0) {
      final CellData2 cell = resolveCell(parent, error);
      result = (cell != null) ? cell.asExpression(true) : null;
    } else {
      result = null;
      if (error != null)
        error.errorType = WorksheetError._wse_invalid_ref;
    }
    return result;
  } // getCell


  @Override
  public final ValueRef getArrayCell(int rowOffset, int colOffset,
                               CellReference parent, ValueList   defList, CellError   error) {
    ValueRef value;
    // Same offset rule as getCell, but returns the cell's value, retained for the caller, instead
    // of its expression.
    if (rowOffset == 0 && colOffset == 0) {
      final CellData2 cell = resolveCell(parent, error);
      value = (cell != null) ? cell.makeValueRef(defList) : null;
    } else {
      if (error != null)
        error.errorType = WorksheetError._wse_invalid_ref;
      value = null;
    }
    return (ValueRef) (value != null ? value.retain() : null);
  } // getArrayCell


  //---------------------------------------------------------------------------
  // computeValueType / computeText / computeNumber /-
  //                    computeBoolean / computeError
  //---------------------------------------------------------------------------

  @Override
  public final CellType computeValueType(CellReference base, ValueList defList) {
    CellType vt;

    // An invalid reference reports an error value, while a valid one whose cell cannot be resolved
    // reports empty.
    if (isValid()) {
      vt = CellType._ct_empty;
      final CellData2 cell = resolveCell(base, (CellError) null);
      if (cell != null) {
        vt = cell.valueTypeOf(defList);
      }
    } else {
      vt = CellType._ct_error_value;
    }
    return vt;
  } // computeValueType


  @Override
  public final StringValue computeText(CellReference base, ValueList defList, CellError error) {
    final StringValue str;
    if (isValid()) {
      final CellData2 cell = resolveCell(base, error);
      str = (cell != null) ? cell.textOf(defList, error) : CurrencyData.copyStringOrDefault(null, true, TriBool._invalid_bool);
    } else {
      // error must be non-null here because it is written without a check. The returned string
      // comes from CellError.forType for that error type.
      error.errorType = WorksheetError._wse_invalid_ref;
      str = CellError.forType(error.errorType);
    }
    return str;
  } // computeText


  @Override
  public final double computeNumber(CellReference base, ValueList defList, CellError error) {
    // Returns 0.0 when the reference is valid but no cell resolves. An invalid reference also
    // returns 0.0 and sets error, so error must then be non-null.
    double v = 0.0;
    if (isValid()) {
      final CellData2 cell = resolveCell(base, error);
      if (cell != null) {
        v = cell.numberOf(defList, error);
      }
    } else {
      error.errorType = WorksheetError._wse_invalid_ref;
    }
    return v;
  } // computeNumber


  @Override
  public final boolean computeBoolean(CellReference base, ValueList defList, CellError error) {
    boolean b = false;
    if (isValid()) {
      final CellData2 cell = resolveCell(base, error);
      if (cell != null) {
        b = cell.logicalOf(defList, error);
      }
    } else {
      error.errorType = WorksheetError._wse_invalid_ref;
    }
    return b;
  } // computeBoolean


  @Override
  public final WorksheetError computeError(CellReference base, ValueList defList) {
    // Unlike the other compute methods, this returns the error instead of writing it to a
    // CellError, and an unresolved cell counts as no error.
    WorksheetError error = WorksheetError._wse_no_error;
    if (isValid()) {
      final CellData2 cell = resolveCell(base, (CellError) null);
      if (cell != null) {
        error = cell.errorOf(defList);
      }
    } else {
      error = WorksheetError._wse_invalid_ref;
    }
    return error;
  } // computeError


  //--------------------------------------------------------------------------

  @Override
  public final void accept(ShapeBounds2 changes) {
    // Any edit leaves an invalid reference unchanged. Positions are read without a base, so they
    // are the stored values, and all bounds and insets are read from changes up front.
    if (isValid()) {
      final SheetModel sheet   = getSheet2();
      int              col     = startCol((CellReference) null);
      int              row     = startRow((CellReference) null);
      final boolean    col_abs = isColAbsolute();
      final boolean    row_abs = isRowAbsolute();

      final int L  = changes.computeLeft();
      final int T  = changes.computeTop();
      final int R  = changes.computeRight();
      final int B  = changes.computeBottom();
      final int DC = changes.getLeftInset();
      final int DR = changes.getTopInset();

      // Adjust the influence of relative references during copy operations
      final EditOperation ut = changes.getUnitType();
      // Copy edits shift only the relative parts. With DR = 2 and DC = -1, a relative reference at
      // row 3, column 0 becomes row 5, column -1 and is marked invalid, yet setBounds below still
      // stores the shifted values.
      switch (ut) {
      case _st_copy_cells:
      case _st_copy_rows:
      case _st_copy_cols:
        row += (row_abs) ? 0 : DR;
        col += (col_abs) ? 0 : DC;
        if (row < 0 || col < 0)
          markInvalid(false);
      default:
        break;
      }

      // The following only affects reference cells within the same worksheet
      if (sheet == changes.getStartPoint()) {
        // Move, insert and delete shifts apply only when the edit happens on the referenced sheet.
        // dx and dy hold the shift chosen by the switch and are added after it.
        int dx = 0;
        int dy = 0;
        switch (ut) {
        case _st_copy_cells:
        case _st_copy_rows:
        case _st_copy_cols:
          // Has already been handled!
          break;

        case _st_move_cells:
        case _st_move_rows:
        case _st_move_cols:
        case _st_insert_rows:
        case _st_insert_cols:
          // Adjust positions of cell references that are INSIDE the
          // specified range
          if (FormulaFunctions.inRange(row, col, L, T, R, B)) {
            // Moves and inserts shift by the full insets only when the position lies inside the L,
            // T, R, B range tested by inRange.
            dy = DR;
            dx = DC;
          }
          break;

        case _st_delete_rows:
          {
            final int top = changes.getLeft();
            // The deleted span comes from the left value and the top inset. With top 5 and DR =
            // -3, bot is 7: a reference in the tested range becomes invalid, and one below it, say
            // row 10, moves to row 7.
            final int bot = top - DR - 1;
            if (FormulaFunctions.inRange(row, col, top, bot, R, B)) {
              // All deleted; REF error
              markInvalid(false);
            } else if (row > bot) {
              // Adjust reference because of deleted rows
              dy = DR;
            }
          }
          break;

        case _st_delete_cols:
          {
            final int right = changes.getRight();
            // The same scheme for columns. With right 4 and DC = -2, lim is 5: a reference in the
            // tested range becomes invalid, and one past column 5 shifts by DC.
            final int lim   = right - DC - 1;
            if (FormulaFunctions.inRange(row, col, L, T, right, lim)) {
              // All deleted; REF error
              markInvalid(false);
            } else if (col > lim) {
              // Adjust reference because of deleted cols
              dx = DC;
            }
          }
          break;

        default:
          break;
        }

        row += dy;
        col += dx;
      }

      // If the worksheet is not referenced absolutely, the reference follows
      // the replacement worksheet.
      if (!isSheetAbsolute() && sheet == changes.getStartPoint()) {
        // A relative sheet part follows the edit to the end-point sheet when one is given; a null
        // end point keeps the current sheet.
        if (changes.getEndPoint() != null) {
          setSheet(changes.getEndPoint(), false);
        }
      }

      // The computed position is always stored, even after markInvalid, and the absolute flags are
      // kept.
      setBounds(col, row, col_abs, row_abs);
    } // if isValid
  } // accept


  //--------------------------------------------------------------------------

  @Override
  public final StringValue getRawText(boolean absRef) {
    final ValueHolder str = new ValueHolder();
    if (isValid()) {
      int     row     = startRow((CellReference) null);
      int     col     = startCol((CellReference) null);
      boolean col_abs = isColAbsolute();
      boolean row_abs = isRowAbsolute();

      // A valid reference prints as row and column text with its absolute markers; an invalid one
      // prints the #REF! error text.
      str.value = ColorUtil.formatRef(row, col, (row_abs), col_abs);
    } else {
      str.value = CurrencyData.copyBuilderFromString(CellError.makeError("#REF!"));
    }

    final SheetModel sheet = getSheet2();
    if (sheet != null && isSheetAbsolute()) {
      // The sheet prefix is added only for an absolute sheet part. The text is first copied into a
      // builder so that '!' and then the quoted name can be prepended, giving Name!ref.
      str.value = CurrencyData.copyBuilderFromString(str.takeText()); // For prepending
      final StringValue sheet_name = FormulaFunctions.quoteSheetName(sheet.getTitle());
      CurrencyData.prependChar(str, '!');
      CurrencyData.prependString(str, sheet_name);
      if (sheet_name != null)
        sheet_name.release();
    }

    return (StringValue) str.take();
  } // getRawText


  //--------------------------------------------------------------------------

  @Override
  public final void setSheet(SheetModel sheet) {
    final SheetModel old_sheet = getSheet2();
    // Passing the sheet already referenced invalidates the reference and clears its sheet. A
    // different sheet whose title is equal ignoring case does the same, and any other sheet leaves
    // the reference unchanged.
    if (old_sheet == sheet) {
      markInvalid(false);
      setSheet((SheetModel) null, false);
    } else if (old_sheet != null && sheet != null) {
      final StringValue old_name = old_sheet.getTitle();
      final StringValue sheet_name = sheet.getTitle();
      if (CurrencyData.equalsIgnoreCase3(old_name, sheet_name)) {
        markInvalid(false);
        setSheet((SheetModel) null, false);
      }
      if (old_name != null)
        old_name.release();
      if (sheet_name != null)
        sheet_name.release();
    }
  } // setSheet


} // class CellRef2
