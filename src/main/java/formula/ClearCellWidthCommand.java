/*
 * Clears a column's set width as an undoable command. onChanged snapshots the column's customWidth
 * flag, twips and inches, and execute calls resetLayout. undo hands the snapshot back through
 * setWidthState. Until onChanged runs, the snapshot is true, 0 and 0.0.
 */
package formula;

final class ClearCellWidthCommand extends ElementUpdateCommand
{

   private boolean customWidth;
   private int widthTwips;
   private double widthInches;

   public ClearCellWidthCommand(Document document, Column column)
   {
      super(document, column, ArrayUtils.convert(new StringValue("Clear Cell Width")));
      customWidth = true;
      widthTwips = 0;
      widthInches = 0.0D;
      customWidth = true;
      widthTwips = 0;
      widthInches = 0.0D;
   }

   @Override
   public final void onReleased()
   {
   }

   @Override
   public final void onChanged()
   {
      customWidth = element.customWidth;
      widthTwips = element.widthTwips;
      widthInches = element.widthInches;
   }

   @Override
   public final boolean undo(TextDocumentRecord record)
   {
      element.setWidthState(true, customWidth, widthTwips, widthInches);
      return true;
   }

   @Override
   public final boolean execute(TextDocumentRecord record)
   {
      element.resetLayout();
      return true;
   }
}
