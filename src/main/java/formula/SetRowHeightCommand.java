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
      // Replaces the constructor's height and cantSplit with the row's current values, so a later
      // execute applies these.
      headerRow = target.headerRow;
      height = target.height;
      cantSplit = target.noSplitRow;
   }

   @Override
   public final boolean undo(TextDocumentRecord record)
   {
      // Only the captured header flag survives revert. Height goes to 0.0 and cantSplit to false.
      if(headerRow)
      {
         target.applyRowProperties(true, 0.0D, false);
      } else
      {
         target.applyRowProperties(false, 0.0D, false);
      }
      return true;
   }

   @Override
   public final boolean execute(TextDocumentRecord record)
   {
      target.applyRowProperties(true, height, cantSplit);
      return true;
   }
}
