/*
 * Gathers numeric cells from the ranges in its data list into a minimum, a maximum, a count and,
 * on request, a sorted array of the numbers that percentile interpolates over. percentile only
 * gives useful results after collect has run with keepValues set. evaluateFormula is a separate
 * static helper that parses formula text into a temporary cell and returns its number.
 */
package formula;

class StatisticsRange extends Container {
   private double max = 0.0D;
   private double min = 0.0D;
   private int count = 0;
   private double[] values = null;

   public final void setMax(double max) {
      this.max = max;
   }

   public final double getMax() {
      return this.max;
   }

   public final void setMin(double min) {
      this.min = min;
   }

   public final double getMin() {
      return this.min;
   }

   public final int getCount() {
      return this.count;
   }

   public final double[] getValues() {
      return this.values;
   }

   public StatisticsRange() {
   }

   @Override
   public void onReleased() {
      this.values = null;
   }

   /**
    * With keepExisting false the old array is dropped first; if the data list is empty nothing
    * else changes, so min, max and count keep their earlier values.
    */
   public final void collect(SheetModel sheet, boolean keepValues, boolean keepExisting) {
      if (!keepExisting) {
         this.values = null;
      }

      if (CurrencyData.countItems((ArgList)this.getData()) > 0) {
         double maxValue = 0.0D;
         double minValue = 0.0D;
         boolean first = true;
         double[] collected = null;
         int total = 0;
         // The array is sized for every cell in all ranges, e.g. rows 1-3 by columns 1-2 gives 6;
         // total then drops by one for each cell without a usable number, ending equal to
         // collectedCount.
         if (keepValues) {
            int rangeCount = CurrencyData.countItems((ArgList)this.getData());

            for(int rangeIndex = 0; rangeIndex < rangeCount; ++rangeIndex) {
               CellRangeRef range = (CellRangeRef)CurrencyData.itemAt(this.getData(), rangeIndex);
               int width = range.endCol - range.startCol + 1;
               total += (range.endRow - range.startRow + 1) * width;
            }

            collected = new double[total];
         }

         int collectedCount = 0;
         CellError error = new CellError();
         // Recalculation is suspended while cells are read; the returned value is passed back
         // afterwards to restore the earlier setting.
         boolean suspended = sheet.isRecalcSuspended(true);
         ValueList scratch = CurrencyData.newDefault();
         int rangeTotal = CurrencyData.countItems((ArgList)this.getData());

         for(int rangeIndex = 0; rangeIndex < rangeTotal; ++rangeIndex) {
            CellRangeRef range = (CellRangeRef)CurrencyData.itemAt(this.getData(), rangeIndex);

            for(int cellCol = range.startCol; cellCol <= range.endCol; ++cellCol) {
               for(int cellRow = range.startRow; cellRow <= range.endRow; ++cellRow) {
                  CellData2 cell = sheet.getCell(cellCol, cellRow);
                  CellReference reference = new CellReference(sheet, cellCol, cellRow);
                  // Missing, empty, non-numeric and error cells are skipped; an error is cleared
                  // so the shared error object starts clean for the next cell.
                  if (cell != null && cell.getValueType() != CellType._ct_empty) {
                     if (cell.getValueType() == CellType._ct_number) {
                        double number = cell.getNumber(error);
                        if (!error.isError()) {
                           if (first) {
                              first = false;
                              minValue = number;
                              maxValue = number;
                           } else if (number > maxValue) {
                              maxValue = number;
                           } else if (number < minValue) {
                              minValue = number;
                           }

                           if (keepValues) {
                              collected[collectedCount] = number;
                              ++collectedCount;
                           }
                        } else {
                           if (keepValues) {
                              --total;
                           }

                           error.errorType = WorksheetError._wse_no_error;
                        }
                     } else if (keepValues) {
                        --total;
                     }
                  } else if (keepValues) {
                     --total;
                  }

                  reference.release();
               }
            }
         }

         CurrencyData.releaseList(scratch);
         if (scratch != null) {
            scratch.release();
         }
         sheet.isRecalcSuspended(suspended);
         // Only the filled part of the array is sorted. Without keepValues total stays 0, so count
         // becomes 0 and values ends up null.
         if (keepValues && total > 0) {
            CurrencyData.quickSortDoubles(collected, 0, total - 1);
         }

         error.release();
         this.min = minValue;
         this.max = maxValue;
         this.count = total;
         this.values = collected;
      }

   }

   /**
    * percent is on a 0-100 scale. Count 5 and percent 30 give scaled 120, index 1 and fraction
    * 0.2, so the result is values[1] + 0.2 * (values[2] - values[1]). An index outside the stored
    * values yields 0.
    */
   public final double percentile(double percent) {
      double scaled = (double)(this.count - 1) * percent;
      double index = MathUtil.floor(scaled / 100.0D);
      double remainder = scaled - index * 100.0D;
      remainder /= 100.0D;
      double fraction = MathUtil.modulo(remainder, 1.0D);
      double result = 0.0D;
      // At the last sorted value there is no upper neighbour, so that value is returned as is.
      if (index >= 0.0D && (int)index < this.count) {
         result = this.values[(int)index];
         if ((int)index + 1 < this.count) {
            // linear interpolation between the two neighbouring sorted values
            result += fraction * (this.values[(int)index + 1] - this.values[(int)index]);
         }
      }

      return result;
   }

   /**
    * Prefixes the text with '=', parses it against the sheet and binds it to (col, row) with
    * setSharedFormula. It returns the cell's number when the cell is numeric, else 0.
    */
   public static double evaluateFormula(SheetModel sheet, int col, int row, StringValue formula, CellError error) {
      double result = 0.0D;
      boolean suspended = sheet.isRecalcSuspended(true);
      TextBuffer buffer = CurrencyData.newBuilderFromElc(formula, false);
      CurrencyData.prependChar(buffer, '=');
      CellData2 cell = FormulaGrammar2.parseFormula(sheet, buffer, (FormatSpec)null, true);
      cell.setSharedFormula(new CellReference(sheet, col, row));
      if (cell.getValueType() == CellType._ct_number) {
         result = cell.getNumberValue(error);
      }

      if (buffer != null) {
         buffer.release();
      }

      cell.release();
      sheet.isRecalcSuspended(suspended);
      return result;
   }
}
