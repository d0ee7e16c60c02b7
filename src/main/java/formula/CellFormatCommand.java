package formula;

/**
 * Undo of a cell's background colour and pattern: the cell's own format before the change is kept
 * (retained) and put back on undo; redo applies the new one again.
 */
final class CellFormatCommand extends ElementUpdateCommand
{

   private ParagraphStyle newFormat;
   private ParagraphStyle oldFormat;

   public CellFormatCommand(Document document, Column column, ParagraphStyle format)
   {
      super(document, column, ArrayUtils.convert(new StringValue("Cell Format")));
      newFormat = format != null ? (ParagraphStyle)format.retain() : null;
      oldFormat = null;
   }

   @Override
   public final void onReleased()
   {
      super.onReleased();
      if (newFormat != null)
      {
         newFormat.release();
         newFormat = null;
      }
      if (oldFormat != null)
      {
         oldFormat.release();
         oldFormat = null;
      }
   }

   @Override
   public final void onChanged()
   {
      ParagraphStyle format = element.getCellFormat();
      oldFormat = format != null ? (ParagraphStyle)format.retain() : null;
   }

   @Override
   public final boolean undo(TextDocumentRecord record)
   {
      element.setFormatData(oldFormat, true);
      return true;
   }

   @Override
   public final boolean execute(TextDocumentRecord record)
   {
      element.setFormatData(newFormat, true);
      return true;
   }
}
