/*
 * Adapts a workbook so that a handler of type 6 can create, remove, move and deselect its sheets.
 * Each sheet operation first turns the sheet id into an index with findSheetIndex and then acts on
 * the workbook. textModel must be set before any operation except isFlagged, which returns false
 * when it is null; isEmpty likewise needs textState. Releasing frees both held objects.
 */
package formula;

public final class TextModelAdapter extends DefaultHandler2 {
   public CellStyleRecord textState = null;
   public Workbook textModel = null;

   public TextModelAdapter(TableStyleManager holderA) {
      super(holderA);
      this.textState = null;
      this.textModel = null;
   }

   @Override
   public final void onReleased() {
      if(this.textState != null) {
         this.textState.release();
         this.textState = null;
      }

      if(this.textModel != null) {
         this.textModel.release();
         this.textModel = null;
      }

   }

   @Override
   public final int getType() {
      return 6;
   }

   @Override
   public final boolean isEmpty() {
      return this.textState.locked;
   }

   @Override
   public final RangeBase createRange(SheetModel sheet) {
      StringValue name = sheet.getTitle();
      // New sheets are appended, because the index equals the current sheet count.
      int index = CurrencyData.size((ArgList)this.textModel.sheets);
      EvalContext evaluator = this.textModel.insertSheet(name, index);
      evaluator.setActive(true);
      RangeHandle handler = new RangeHandle(this, sheet, evaluator);
      // The title is released only after insertSheet has used it.
      if(name != null) {
         name.release();
      }

      return handler;
   }

   @Override
   public final boolean isFlagged(int sheetId) {
      boolean removed = false;
      if(this.textModel != null) {
         int sheetIndex = this.textModel.findSheetIndex(sheetId, false);
         removed = this.textModel.removeSheet(sheetIndex);
      }

      return removed;
   }

   @Override
   public final boolean isFlaggedAt(int from, int to) {
      int fromIndex = this.textModel.findSheetIndex(from, false);
      int toIndex = this.textModel.findSheetIndex(to, false);
      return this.textModel.moveSheet(fromIndex, toIndex);
   }

   @Override
   public final boolean isHidden(int sheetId) {
      int sheetIndex = this.textModel.findSheetIndex(sheetId, false);
      this.textModel.getSheet(sheetIndex).select(false);
      // Returns true whatever select does.
      return true;
   }

   @Override
   public final int indexOf(CellFormat6 cellFormat) {
      return this.textModel.applyCellFormat(cellFormat);
   }
}
