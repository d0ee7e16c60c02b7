/*
 * A record carrying a one-byte placeholder type. The byte is read as unsigned, mapped through
 * PlaceholderType2.fromCode, and written back from the enum's value. When visited by a
 * RenderContext, it passes that type through XmlUtils.toShapeType onto the current shape.
 */
package formula;

final class RoundTripHFPlaceholder extends LineStyle
{
   public PlaceholderType2 placeholderType = PlaceholderType2.PT_None;

  public RoundTripHFPlaceholder() {
    super((byte)0, '\000', (char) RecordTypes.RT_RoundTripHFPlaceholder12Atom.code);

    this.placeholderType = PlaceholderType2.PT_None;
  }

   @Override
   public final void onReleased()
   {
   }



   @Override
   public final boolean readBody(ByteArraySource byteSource, IdCounter recordHeader)
   {
      int            _intPlaceholderType;
      boolean        _boolResult;

      // Masking with 255 turns the signed byte into 0..255, so codes above 127 are not looked up
      // as negative numbers.
      _intPlaceholderType = CurrencyData.readByte(byteSource) & 255;
      this.placeholderType = PlaceholderType2.fromCode(_intPlaceholderType);
      _boolResult = true;

      return _boolResult;
   }

   @Override
   public final int getCount() {
      // The placeholder byte adds 1 to the base size.
      return super.getCount() + 1;
   }

   @Override
   public final boolean writeBody(ByteArrayWriter byteWriter, IdCounter recordHeader) {
      return CurrencyData.writeByte(byteWriter, (byte) this.placeholderType.value);
   }

   @Override
   public final void visitChildren(ShapeVisitor childVisitor)
   {
      Shape2      currentShape;

      // Sets the placeholder's shape type only when the visitor is a slide context (RenderContext)
      // with a shape; otherwise nothing happens.
      if (childVisitor instanceof RenderContext)
      {
         currentShape = ((RenderContext) childVisitor).getShape();

         if (currentShape != null)
         {
            currentShape.shapeType = XmlUtils.toShapeType(this.placeholderType);
         }
      }
   }
}
