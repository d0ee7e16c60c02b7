package formula;

final class SetRotationCommand extends FloatingItemAction
{

   private double newValue;
   private double previousValue;

   public SetRotationCommand(Document document, FloatingShapeAnchor item, double value)
   {
      super(document, item, ArrayUtils.convert(new StringValue("Set Rotation")));
      newValue = value;
      previousValue = 0.0D;
   }

   @Override
   public final void onChanged()
   {
      // revert restores the value read here. Until onChanged runs it is 0.0D.
      previousValue = floatingItem.getRotation2();
   }

   @Override
   public final boolean undo(TextDocumentRecord record)
   {
      floatingItem.shapeProps.setRotation(previousValue);
      return true;
   }

   @Override
   public final boolean execute(TextDocumentRecord record)
   {
      floatingItem.shapeProps.setRotation(newValue);
      return true;
   }
}
