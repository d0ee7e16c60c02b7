/*
 * Finds values that occur more than once across the rule's ranges, keeping repeated numbers in
 * uniqueValues and uniqueCount and repeated strings in values. update rebuilds these from the
 * sheet. The ValueSetFilter made by createChild checks each cell against them, and the invert flag
 * flips its outcome. getRenderStyle takes its style from the holder given to setSource.
 */
package formula;

final class UniqueValueFilter extends FormatRule2 {
   public boolean invert = false;
   private TargetHolder source = null;
   private ValueList values = null;
   private double[] uniqueValues = null;
   private int uniqueCount = 0;

   public final void setSource(TargetHolder source) {
      this.source = source;
   }

   public final ValueList getValues() {
      return this.values;
   }

   public final double[] getUniqueValues() {
      return this.uniqueValues;
   }

   public final int getUniqueCount() {
      return this.uniqueCount;
   }

   public UniqueValueFilter(boolean invert) {
      this.invert = invert;
   }

   @Override
   public final void onReleased() {
      this.source = null;
      CurrencyData.releaseList(this.values);
      if (this.values != null) {
         this.values.release();
         this.values = null;
      }

      this.uniqueValues = null;
   }

   /**
    * keepExisting false clears the previous results first; with an empty data list nothing else is
    * rebuilt.
    */
   @Override
   public final void update(SheetModel sheet, int col, int row, boolean keepExisting) {
      if (!keepExisting) {
         CurrencyData.releaseList(this.values);
         if (this.values != null) {
            this.values.release();
            this.values = null;
         }

         this.uniqueValues = null;
         this.uniqueCount = 0;
      }

      if (CurrencyData.countItems(this.getData()) > 0) {
         // total starts as the cell count of all ranges and drops by one for each cell that does
         // not give a usable number, so after the scan it equals numberCount.
         int total = 0;
         int rangeCount = CurrencyData.countItems(this.getData());

         for(int rangeIndex = 0; rangeIndex < rangeCount; ++rangeIndex) {
            CellRangeRef range = (CellRangeRef)CurrencyData.itemAt(this.getData(), rangeIndex);
            int width = range.endCol - range.startCol + 1;
            total = total + (range.endRow - range.startRow + 1) * width;
         }

         double[] numbers = new double[total];
         ValueList texts = CurrencyData.newDefault();
         int numberCount = 0;
         boolean suspended = sheet.isRecalcSuspended(true);
         ValueList scratch = CurrencyData.newDefault();
         int rangeTotal = CurrencyData.countItems(this.getData());

         for(int rangeIndex = 0; rangeIndex < rangeTotal; ++rangeIndex) {
            CellRangeRef range = (CellRangeRef)CurrencyData.itemAt(this.getData(), rangeIndex);

            for(int cellCol = range.startCol; cellCol <= range.endCol; ++cellCol) {
               for(int cellRow = range.startRow; cellRow <= range.endRow; ++cellRow) {
                  CellData2 cell = sheet.getCell(cellCol, cellRow);
                  CellReference reference = new CellReference(sheet, cellCol, cellRow);
                  CellError error = new CellError();
                  if (cell != null && cell.getValueType() != CellType._ct_empty) {
                     // A cell that yields a string counts as text whatever its type. Only cells
                     // with no string are tried as numbers, after the error left by getString is
                     // cleared.
                     StringValue text = cell.getString(error);
                     if (text != null) {
                        CurrencyData.addValue(texts, text, true);
                        --total;
                        if (text != null) {
                           text.release();
                        }
                     } else {
                        error.errorType = WorksheetError._wse_no_error;
                        if (cell.getValueType() == CellType._ct_number) {
                           double number = cell.getNumber(error);
                           if (!error.isError()) {
                              numbers[numberCount] = number;
                              ++numberCount;
                           } else {
                              --total;
                              error.errorType = WorksheetError._wse_no_error;
                           }
                        } else {
                           --total;
                        }
                     }
                  } else {
                     --total;
                  }

                  reference.release();
                  error.release();
               }
            }
         }

         CurrencyData.releaseList(scratch);
         if (scratch != null) {
            scratch.release();
         }
         sheet.isRecalcSuspended(suspended);
         // When no numbers were found, uniqueValues and uniqueCount are left as they were.
         if (total > 0) {
            CurrencyData.quickSortDoubles(numbers, 0, total - 1);
            // Each repeated run takes at least two entries, so ceil(total/2) slots are enough;
            // e.g. 5 numbers allow at most 2 repeated values.
            double[] duplicates = new double[(int)MathUtil.ceil((double)total / 2.0)];
            this.uniqueCount = 0;

            // collect each number that occurs more than once, one entry per run
            for(int index = 0; index < total - 1; ++index) {
               if (numbers[index] == numbers[index + 1]) {
                  duplicates[this.uniqueCount] = numbers[index];
                  ++this.uniqueCount;

                  // Advances to the last element of the run so the for step moves past it. For
                  // sorted [1,2,2,3,3,3] it records 2 at index 1 and 3 at index 3, giving
                  // uniqueCount 2.
                  while (index < total - 1 && numbers[index] == numbers[index + 1]) {
                     ++index;
                  }
               }
            }

            // Copies into an array whose length equals uniqueCount.
            double[] trimmed = new double[this.uniqueCount];

            for(int index = 0; index < this.uniqueCount; ++index) {
               trimmed[index] = duplicates[index];
            }

            this.uniqueValues = trimmed;
         }

         // Strings are sorted, and each run of equal strings adds one entry to repeated, the same
         // way as for numbers.
         TextComparator comparator = new TextComparator();
         CurrencyData.sortValues(texts, comparator);
         comparator.release();
         ValueList repeated = CurrencyData.newDefault();
         if (CurrencyData.countItems(texts) > 0) {
            for(int index = 0; index < CurrencyData.countValues(texts) - 1; ++index) {
               if (((StringValue)CurrencyData.itemAt(texts, index)).compareValues((StringValue)CurrencyData.itemAt(texts, index + 1)) == 0) {
                  CurrencyData.addValue(repeated, CurrencyData.itemAt(texts, index), true);

                  while (index < CurrencyData.countValues(texts) - 1 && ((StringValue)CurrencyData.itemAt(texts, index)).compareValues((StringValue)CurrencyData.itemAt(texts, index + 1)) == 0) {
                     ++index;
                  }
               }
            }
         }

         // The new list replaces values whenever the data list is non-empty, even when no cell
         // held text.
         CurrencyData.releaseList(this.values);
         if (this.values != null) {
            this.values.release();
         }

         this.values = repeated;
         CurrencyData.releaseList(texts);
         if (texts != null) {
            texts.release();
         }
      }

   }

   @Override
   public final ShapeHolderContainer getRenderStyle() {
      return this.source.getTarget();
   }

   /**
    * The child evaluator is stored in the inherited child field as well as returned.
    */
   @Override
   public final ChildNode createChild() {
      this.child = new ValueSetFilter(this);
      return this.child;
   }
}
