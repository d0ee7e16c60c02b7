package formula;

final class TextAlignFormat extends CellAlignment {
   public TextAlignFormat() {
   }

   public TextAlignFormat(CellAlignment orig) {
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

   /**
    * Indent is kept only with left or right alignment; any other alignment resets it to 0.
    */
   public final void setHorizontalAlign(HorizontalAlignment ha) {
      if (this.indent != 0 && ha != HorizontalAlignment._cf_ha_left && ha != HorizontalAlignment._cf_ha_right) {
         this.indent = 0;
      }

      this.horizontal = ha;
   }

   public final void setVerticalAlign(VerticalAlignment va) {
      this.vertical = va;
   }

   public final void setFlag(boolean value) {
      this.wrapText = value;
   }

   public final void setIndent(int value) {
      this.indent = value;
   }
}
