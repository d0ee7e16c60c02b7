package formula;

final class FontSpec extends TextMetrics
{
   private float size;
   private String text;
   TextRenderer textPaint;

   /**
    * Width is the renderer's ascent negated and height is its leading; neither depends on the
    * text.
    */
   @Override
   public final float getWidth() {
      return -this.textPaint.ascent;
   }

   @Override
   public final float getHeight() {
      return this.textPaint.leading;
   }

   /**
    * A plain font with no face name and size 0, as a text style (TextStyle) starts with.
    */
   public FontSpec() {
      this(new StringValue(""), 0.0f, 0);
   }

   /**
    * Bits 0x2 and 0x1 of n go to setStyledRun as two separate flags, in that order.
    */
   public FontSpec(final StringValue text, final float size, final int n) {
      this.text = text.toString();
      this.size = size;
      this.textPaint = new TextRenderer();
      this.textPaint.setStyledRun(this.text, (n & 0x2) != 0x0, (n & 0x1) != 0x0, size);
   }

   @Override
   public final String toString() {
      return "[" + text + " size=" + size + "]";
   }
}
