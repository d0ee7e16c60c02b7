package formula;

final class SetBorderStyleCommand extends FloatingItemAction
{

   private LineStyle4 newValue;
   private LineStyle4 previousValue;

   public SetBorderStyleCommand(Document document, FloatingShapeAnchor item, LineStyle4 value)
   {
      super(document, item, ArrayUtils.convert(new StringValue("Set Border Style")));
      newValue = value;
      previousValue = LineStyle4._ls_solid;
   }

   @Override
   public final void onChanged()
   {
      // revert restores the value read here. Until onChanged runs it is LineStyle4._ls_solid.
      previousValue = floatingItem.getBorderStyle();
   }

   @Override
   public final boolean undo(TextDocumentRecord record)
   {
      floatingItem.shapeProps.setLineDashStyle(previousValue);
      return true;
   }

   @Override
   public final boolean execute(TextDocumentRecord record)
   {
      floatingItem.shapeProps.setLineDashStyle(newValue);
      return true;
   }
}
