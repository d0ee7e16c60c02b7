/*
 * Editable Color2 used as one border side, whose setters write the inherited color fields:
 * setExtent stores a tint and clears auto, and markSet sets auto.
 */
package formula;

final class BorderSide extends Color2 {
   public BorderSide() {
   }

   public BorderSide(Color2 orig) {
      super(orig);
   }

   @Override
   public final void onReleased() {
   }

   public final void setValue(int colortype) {
      this.colorType = colortype;
   }

   public final void markSet(boolean flag) {
      this.auto = true;
   }

   public final void setExtent(int value) {
      this.tint = value;
      this.auto = false;
   }
}
