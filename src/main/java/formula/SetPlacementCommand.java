package formula;

final class SetPlacementCommand extends FloatingItemAction
{

   private int newAnchor;
   private double newX;
   private double newY;
   private double newWidth;
   private double newHeight;
   private int previousAnchor;
   private double previousX;
   private double previousY;
   private double previousWidth;
   private double previousHeight;

   public SetPlacementCommand(Document document, FloatingShapeAnchor item, int anchor, double x, double y, double width, double height)
   {
      super(document, item, ArrayUtils.convert(new StringValue("Move Shape")));
      newAnchor = anchor;
      newX = x;
      newY = y;
      newWidth = width;
      newHeight = height;
   }

   @Override
   public final void onChanged()
   {
      // revert places the shape back at the anchor offset and the resolved rectangle read here.
      previousAnchor = floatingItem.anchor.getStart();
      previousX = floatingItem.getHorizontalPosition();
      previousY = floatingItem.getVerticalPosition();
      previousWidth = floatingItem.getWidth();
      previousHeight = floatingItem.getHeight();
   }

   @Override
   public final boolean undo(TextDocumentRecord record)
   {
      floatingItem.placeShapeAt(previousAnchor, previousX, previousY, previousWidth, previousHeight);
      return true;
   }

   @Override
   public final boolean execute(TextDocumentRecord record)
   {
      floatingItem.placeShapeAt(newAnchor, newX, newY, newWidth, newHeight);
      return true;
   }
}
