/*
 * Editable PatternFormat whose setters write the inherited fields: setIndex stores a format index
 * and drops the fill pattern, setFillStyle stores a retained pattern and sets the index to -256,
 * and setLineProperty replaces the retained numberFormat.
 */
package formula;

public final class ShapeStyle extends PatternFormat {
   public ShapeStyle() {
   }

   public ShapeStyle(PatternFormat orig) {
      super(orig);
      this.resetDefaults();
   }

   /**
    * Sets the fields this class declares to their defaults after the copy; it declares none, so the
    * copied values stand.
    */
   private void resetDefaults() {
   }

   @Override
   public final void onReleased() {
   }

   public final void setIndex(int index) {
      this.formatIndex = index;
      if (this.pattern != null) {
         this.pattern.release();
         this.pattern = null;
      }
   }

   public final void setFillStyle(GradientFill value) {
      // Skipping when value is already stored keeps it from being released before it is retained
      // again; the index is still reset below.
      if (value != this.pattern) {
         if (this.pattern != null) {
            this.pattern.release();
            this.pattern = null;
         }

         this.pattern = (GradientFill)(value == null ? null : value.retain());
      }

      this.formatIndex = -256;
   }

   public final void setLineProperty(AreaRef value) {
      if (value != this.numberFormat) {
         if (this.numberFormat != null) {
            this.numberFormat.release();
            this.numberFormat = null;
         }

         this.numberFormat = (AreaRef)(value == null ? null : value.retain());
      }
   }
}
