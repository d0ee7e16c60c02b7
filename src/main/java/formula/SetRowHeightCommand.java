/*
 * Sets a table row's height and cantSplit flag as an undoable command. onChanged first saves the
 * row's header flag, height and noSplitRow.
 */
package formula;

final class SetRowHeightCommand extends ShapeHolderAction
{

   private double height;
   private boolean cantSplit;
   private boolean headerRow;
   private double savedHeight;
   private boolean savedFlag;

   public SetRowHeightCommand(Document document, TableRow3 row, double newHeight, boolean newCantSplit)
   {
      super(document, row, ArrayUtils.convert(new StringValue("Set Row Height")));
      height = 0.0D;
      cantSplit = false;
      headerRow = false;
      savedHeight = 0.0D;
      savedFlag = false;
      height = newHeight;
      cantSplit = newCantSplit;
      headerRow = false;
      savedHeight = 0.0D;
      savedFlag = false;
   }

   @Override
   public final void onReleased()
   {
   }

   @Override
   public final void onChanged()
   {
      // Saves the row's current values so that undo can restore them.
      headerRow = target.headerRow;
      savedHeight = target.height;
      savedFlag = target.noSplitRow;
   }

   @Override
   public final boolean undo(TextDocumentRecord record)
   {
      // Restores the captured header flag, height and cantSplit.
      if(headerRow)
      {
         target.applyRowProperties(true, savedHeight, savedFlag);
      } else
      {
         target.applyRowProperties(false, savedHeight, savedFlag);
      }
      return true;
   }

   @Override
   public final boolean execute(TextDocumentRecord record)
   {
      // headerRow is the row's own flag read in onChanged, or false if onChanged has not run. So
      // execute leaves the header state as it was and changes only height and cantSplit.
      target.applyRowProperties(headerRow, height, cantSplit);
      return true;
   }
}
