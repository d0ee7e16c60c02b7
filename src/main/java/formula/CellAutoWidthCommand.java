package formula;

/**
 * Undo of a cell width set in inches: the column's width state before the change is kept and put back on undo; redo
 * sets the new width again.
 */
final class CellAutoWidthCommand extends ElementUpdateCommand
{

   private double value;
   private boolean autoWidth;
   private boolean customWidth;
   private int widthTwips;
   private double widthInches;

   public CellAutoWidthCommand(Document document, Column column, double width)
   {
      super(document, column, ArrayUtils.convert(new StringValue("Cell Width")));
      value = width;
   }

   @Override
   public final void onChanged()
   {
      autoWidth = element.autoWidth;
      customWidth = element.customWidth;
      widthTwips = element.widthTwips;
      widthInches = element.widthInches;
   }

   @Override
   public final boolean undo(TextDocumentRecord record)
   {
      element.setWidthState(autoWidth, customWidth, widthTwips, widthInches);
      return true;
   }

   @Override
   public final boolean execute(TextDocumentRecord record)
   {
      element.setWidthState(true, true, 0, value);
      return true;
   }
}
