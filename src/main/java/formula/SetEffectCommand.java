package formula;

final class SetEffectCommand extends FloatingItemAction
{

   private ShapeEffect newValue;
   private ShapeEffect previousValue;

   public SetEffectCommand(Document document, FloatingShapeAnchor item, ShapeEffect value)
   {
      super(document, item, ArrayUtils.convert(new StringValue("Set Effect")));
      newValue = value;
      previousValue = null;
   }

   @Override
   public final void onChanged()
   {
      // revert restores the effect held here (retained, as the shape lets it go). Until onChanged runs it is null.
      ShapeEffect current = floatingItem.shapeProps.getEffect();
      previousValue = current != null ? (ShapeEffect) current.retain() : null;
   }

   @Override
   public final boolean undo(TextDocumentRecord record)
   {
      floatingItem.shapeProps.setEffect(previousValue);
      return true;
   }

   @Override
   public final boolean execute(TextDocumentRecord record)
   {
      floatingItem.shapeProps.setEffect(newValue);
      return true;
   }
}
