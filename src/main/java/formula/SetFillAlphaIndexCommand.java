package formula;

final class SetFillAlphaIndexCommand extends FloatingItemAction
{

   private int newValue;
   private int previousValue;

   public SetFillAlphaIndexCommand(Document document, FloatingShapeAnchor item, int value)
   {
      super(document, item, ArrayUtils.convert(new StringValue("Set Fill Alpha")));
      newValue = value;
      previousValue = 255;
   }

   @Override
   public final void onChanged()
   {
      // revert restores the value read here. Until onChanged runs it is 255.
      previousValue = floatingItem.getLineColor();
   }

   @Override
   public final boolean undo(TextDocumentRecord record)
   {
      floatingItem.shapeProps.setLineColor(previousValue);
      return true;
   }

   @Override
   public final boolean execute(TextDocumentRecord record)
   {
      floatingItem.shapeProps.setLineColor(newValue);
      return true;
   }
}
