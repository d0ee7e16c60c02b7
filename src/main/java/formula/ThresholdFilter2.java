/*
 * Per-cell test for a top-N rule: a numeric cell passes when it is at or above the rule's
 * threshold, or at or below it when the rule's params are locked.
 */
package formula;

final class ThresholdFilter2 extends RuleEvaluator {
   public ThresholdFilter2(Top10Rule rule) {
      super(rule);
   }

   @Override
   public final void onReleased() {
   }

   @Override
   public final boolean evaluate(SheetModel sheet, int col, int row) {
      CellReference reference = new CellReference(sheet, col, row);
      CellError error = new CellError();
      boolean result = false;
      CellData2 cell = sheet.getCell(col, row);
      // Empty, missing, non-numeric and error cells all yield false.
      if (cell != null && cell.getValueType() != CellType._ct_empty) {
         CellType type = cell.getValueType();
         ValueList scratch = CurrencyData.newDefault();
         if (type == CellType._ct_number) {
            double value = cell.getNumber(error);
            if (!error.isError()) {
               Top10Rule rule = (Top10Rule)this.getParent();
               // A value equal to the threshold passes in either direction.
               if (value >= rule.getThreshold() && !rule.getParams().isLocked() || value <= rule.getThreshold() && rule.getParams().isLocked()) {
                  result = true;
               }
            }
         }

         CurrencyData.releaseList(scratch);
         if (scratch != null) {
            scratch.release();
         }
      }

      reference.release();
      error.release();
      return result;
   }
}
