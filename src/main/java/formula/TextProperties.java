/*
 * Editable FontFormat whose setters each write one inherited font field; only the name setter does
 * more, releasing the old name and clearing the two use flags.
 */
package formula;

final class TextProperties extends FontFormat {
   public TextProperties() {
   }

   public TextProperties(FontFormat orig) {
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
    * The stored name is what CurrencyData.copyStringOrDefault returns for elc, not elc itself, and
    * the old name is released first.
    */
   public final void setSourceData(StringValue elc) {
      if (this.fontName != null) {
         this.fontName.release();
         this.fontName = null;
      }

      this.fontName = CurrencyData.copyStringOrDefault(elc, false, TriBool._invalid_bool);
      this.useFlagH = false;
      this.useFlagI = false;
   }

   public final void setScale(double size) {
      this.fontSize = size;
   }

   /**
    * setVisible, setLocked, setHidden and setDepth write bold, italic, underline and colorIndex;
    * setAnchor and setVertAlign write underlineType and shadow.
    */
   public final void setVisible(boolean value) {
      this.bold = value;
   }

   public final void setLocked(boolean value) {
      this.italic = value;
   }

   public final void setAnchor(UnderlineType2 value) {
      this.underlineType = value;
   }

   public final void setHidden(boolean value) {
      this.underline = value;
   }

   public final void setDepth(int value) {
      this.colorIndex = value;
   }

   public final void setVertAlign(FontVerticalType value) {
      this.shadow = value;
   }
}
