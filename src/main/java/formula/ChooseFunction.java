/*
 * Evaluates CHOOSE. Argument 0 gives an index that selects one of the arguments after it, and that
 * argument's value is copied into a new number, text, logical or error result. When the index is a
 * CellRangeGroup, each cell is resolved on its own, and the picks are gathered column by column
 * into a new CellRangeGroup. Every step shares one CellError: once it is set, later steps are
 * skipped and the result becomes an ErrorValue. A multi-cell range used as an index or a choice is
 * narrowed to one cell by the current cell's position along it.
 */
package formula;

public final class ChooseFunction extends SpreadsheetFunction {
   public ChooseFunction() {
      super(FunctionCategory.LOOKUP_AND_REFERENCE, FormulaFunction._fn_choose, new StringValue("CHOOSE"), CellType._ct_text, NumberDataType._dt_general, 2, 255, new StringValue("The CHOOSE() function chooses a value or action to perform from a list of values, based on an index number."));
      this.argMode = ArgKinds.ANY;
   }

   @Override
   public final SpreadsheetFunction createInstance() {
      return new ChooseFunction();
   }

   @Override
   public final void onComputed(CellReference cellReference, ArgList argList, ValueList valueList) {
      // This single error object carries the first failure through every helper call, and it is
      // released once at the end.
      CellError err = new CellError();
      this.resultType = CellType._ct_text;
      Expression indexExpr = CurrencyData.argAt(argList, 0);
      // An array index produces an array of results with the same rows and columns.
      if (indexExpr instanceof CellRangeGroup) {
         CellRangeGroup rangeGroup = (CellRangeGroup)indexExpr;
         ValueList resultList = CurrencyData.newDefault();

         // Columns form the outer loop and rows the inner loop, so each inner list holds one
         // column of picks. Both loops stop as soon as err is set.
         for(int col = 0; col < rangeGroup.getColumnCount(cellReference) && !err.isError(); ++col) {
            ValueList rowResults = CurrencyData.newDefault();

            for(int row = 0; row < rangeGroup.getRowCount(cellReference) && !err.isError(); ++row) {
               Expression cellExpr = rangeGroup.getCell(row, col, cellReference, err);
               if (!err.isError()) {
                  int idx = this.resolveIndex(cellReference, cellExpr, valueList, err);
                  if (!err.isError()) {
                     Expression chosen = this.pickValue(idx, cellReference, argList, valueList, err);
                     if (!err.isError()) {
                        CurrencyData.appendValue(rowResults, chosen, false);
                     }
                  }
               }
            }

            // A column stopped partway by an error is still appended, because the whole list is
            // thrown away below.
            CurrencyData.appendValue(resultList, (DocumentLayoutHelper)rowResults, false);
         }

         if (!err.isError()) {
            this.cachedResult = new CellRangeGroup((AreaRef)null, resultList, true);
         } else {
            // On error the partial results are discarded and released, and the error value set
            // after this branch becomes the result.
            CurrencyData.discardList(resultList);
            if (resultList != null) {
               resultList.release();
            }
         }
      } else {
         // A scalar index yields one chosen value, or nothing when an error occurs.
         int idx = this.resolveIndex(cellReference, indexExpr, valueList, err);
         if (!err.isError()) {
            Expression chosen = this.pickValue(idx, cellReference, argList, valueList, err);
            if (!err.isError()) {
               this.cachedResult = chosen;
            }
         }
      }

      // This catches an error from either branch and turns it into the cached result.
      if (err.isError()) {
         this.cachedResult = new ErrorValue((StringValue)null, err.errorType);
      }

      err.release();
   }

   /**
    * Turns the index argument into an integer. A single-row or single-column range is narrowed to
    * one cell through resolveOffset with conversion on, and a block spanning several rows and
    * columns is an invalid value.
    */
   private int resolveIndex(CellReference cellReference, Expression indexExpr, ValueList valueList, CellError err) {
      int idx = 0;
      if (FormulaFunctions.isMultiCellRange(indexExpr, cellReference)) {
         AreaRef range = (AreaRef)indexExpr;
         if (range.endCol(cellReference) - range.startCol(cellReference) == 0) {
            idx = this.resolveOffset(cellReference, range, cellReference.column, range.startRow(cellReference), true, valueList, err);
         } else if (range.endRow(cellReference) - range.startRow(cellReference) == 0) {
            idx = this.resolveOffset(cellReference, range, cellReference.row, range.startCol(cellReference), true, valueList, err);
         } else {
            err.errorType = WorksheetError._wse_invalid_value;
         }
      } else {
         idx = toIndex(cellReference, indexExpr, valueList, err);
      }

      return idx;
   }

   /**
    * Argument 0 is the index, so for CHOOSE(2,"a","b") there are 3 arguments. Index 2 picks "b",
    * while index 0 or 3 sets an invalid value.
    */
   private Expression pickValue(int idx, CellReference cellReference, ArgList argList, ValueList valueList, CellError err) {
      Expression chosen = null;
      Expression result = null;
      // argument 0 is the index itself, so valid choices start at 1
      if (idx > 0 && idx < CurrencyData.argCount(argList)) {
         result = (Expression)CurrencyData.argAt(argList, idx);
         // A multi-cell choice is narrowed to one cell by offset, without converting that cell to
         // an index.
         if (FormulaFunctions.isMultiCellRange(result, cellReference)) {
            AreaRef range = (AreaRef)result;
            if (range.endCol(cellReference) - range.startCol(cellReference) == 0) {
               int rowIdx = this.resolveOffset(cellReference, range, cellReference.column, range.startRow(cellReference), false, valueList, err);
               result = result.getCell(0, rowIdx, cellReference, err);
            } else if (range.endRow(cellReference) - range.startRow(cellReference) == 0) {
               int colIdx = this.resolveOffset(cellReference, range, cellReference.row, range.startCol(cellReference), false, valueList, err);
               result = result.getCell(colIdx, 0, cellReference, err);
            } else {
               err.errorType = WorksheetError._wse_invalid_value;
            }
         }
      } else {
         err.errorType = WorksheetError._wse_invalid_value;
      }

      // The chosen operand is copied by its type into a new value. A type outside these four cases
      // leaves chosen null.
      if (!err.isError()) {
         CellType type = FormulaFunctions.getOperandType(result, cellReference, valueList);
         switch (type) {
            case _ct_number:
               double num = result.getNumeric(cellReference, valueList, err);
               chosen = new NumericFormat((StringValue)null, num, false);
               break;
            case _ct_text:
               StringValue text = result.getText(cellReference, valueList, err);
               chosen = new TextValue((StringValue)null, text, false);
               if (text != null) {
                  // The fetched text is released once the TextValue has been built from it.
                  text.release();
               }
               break;
            case _ct_logical:
               boolean flag = result.getBoolean(cellReference, valueList, err);
               chosen = new LogicalLiteral((StringValue)null, flag);
               break;
            case _ct_error_value:
               WorksheetError wsErr = result.getError(cellReference, valueList);
               chosen = new ErrorValue((StringValue)null, wsErr);
         }
      }

      return chosen;
   }

   /**
    * Dereferences the operand and floors the number, so 2.9 gives 2 and -0.5 gives -1. pickValue
    * then rejects -1.
    */
   private static int toIndex(CellReference cellReference, Expression operand, ValueList valueList, CellError err) {
      Expression deref = FormulaFunctions.dereferenceOperand(operand, cellReference);
      CellType type = FormulaFunctions.getOperandType(deref, cellReference, valueList);
      int result = 0;
      // Numbers are always accepted, and text only when canReadAsNumber accepts it. Any other
      // type leaves 0, which pickValue rejects.
      if (type == CellType._ct_text && FormulaFunctions.canReadAsNumber(deref, cellReference, true, valueList, err) || type == CellType._ct_number) {
         double num = deref.getNumeric(cellReference, valueList, err);
         result = (int)MathUtil.floor(num);
      }

      return result;
   }

   /**
    * Checks that index lies in [base, base + cell count). For base 3 and 4 cells, index 5 gives
    * offset 2, while index 7 sets an invalid value and returns 0. With convertToIndex, the cell at
    * that offset is read as an index through toIndex.
    */
   private int resolveOffset(CellReference cellReference, AreaRef range, int index, int base, boolean convertToIndex, ValueList valueList, CellError err) {
      int result = 0;
      int sz = range.cellCount(cellReference);
      if (index < base || index >= base + sz) {
         err.errorType = WorksheetError._wse_invalid_value;
      } else {
         result = index - base;
         if (convertToIndex) {
            result = toIndex(cellReference, range.getCellAt(result, cellReference, err), valueList, err);
         }
      }

      return result;
   }
}
