/*
 * Per-cell test for UniqueValueFilter: a cell matches when its value is among the parent's
 * repeated strings or repeated numbers, and the parent's invert flag reverses the outcome. Strings
 * are matched with compareValues and numbers by exact equality.
 */
package formula;

final class ValueSetFilter extends RuleEvaluator {
   public ValueSetFilter(UniqueValueFilter rule) {
      super(rule);
   }

   @Override
   public final void onReleased() {
   }

   @Override
   public final boolean evaluate(SheetModel sheet, int col, int row) {
      boolean result = true;
      boolean found = false;
      CellData2 cell = sheet.getCell(col, row);
      CellReference reference = new CellReference(sheet, col, row);
      CellError error = new CellError();
      UniqueValueFilter rule = (UniqueValueFilter)this.getParent();
      if (cell != null && cell.getValueType() != CellType._ct_empty) {
         StringValue text = cell.getString(error);
         // A cell that gives a string is matched only against strings. Otherwise its error is
         // cleared and it is tried as a number.
         if (!error.isError() && text != null) {
            int count = CurrencyData.countItems(rule.getValues());

            for(int index = 0; index < count; ++index) {
               if (text.compareValues((StringValue)CurrencyData.itemAt(rule.getValues(), index)) == 0) {
                  found = true;
                  break;
               }
            }

            text.release();
         } else {
            error.errorType = WorksheetError._wse_no_error;
            CellType type = cell.getValueType();
            ValueList scratch = CurrencyData.newDefault();
            if (type == CellType._ct_number) {
               double number = cell.getNumber(error);
               if (!error.isError()) {
                  for(int index = 0; index < rule.getUniqueCount(); ++index) {
                     if (number == rule.getUniqueValues()[index]) {
                        found = true;
                        break;
                     }
                  }
               }
            }

            CurrencyData.releaseList(scratch);
            if (scratch != null) {
               scratch.release();
            }
         }
      }

      error.release();
      reference.release();
      // With invert set the result is the negation of found, so empty or unmatched cells pass;
      // without it only matched cells pass.
      if (rule.invert) {
         if (found) {
            result = false;
         }
      } else {
         result = found;
      }

      return result;
   }
}
