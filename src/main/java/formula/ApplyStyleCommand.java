package formula;

final class ApplyStyleCommand extends FloatingItemAction
{

   private ShapeStyle newValue;
   private ShapeStyle previousValue;

   public ApplyStyleCommand(Document document, FloatingShapeAnchor item, ShapeStyle value)
   {
      super(document, item, ArrayUtils.convert(new StringValue("Apply Style")));
      newValue = value;
      previousValue = null;
   }

   @Override
   public final void onChanged()
   {
      // revert restores the style held here (retained, as the shape lets it go). Until onChanged runs it is null.
      ShapeStyle current = floatingItem.shapeProps.getStyle();
      previousValue = current != null ? (ShapeStyle) current.retain() : null;
   }

   @Override
   public final boolean undo(TextDocumentRecord record)
   {
      floatingItem.shapeProps.applyStyle(previousValue);
      return true;
   }

   @Override
   public final boolean execute(TextDocumentRecord record)
   {
      floatingItem.shapeProps.applyStyle(newValue);
      return true;
   }
}
