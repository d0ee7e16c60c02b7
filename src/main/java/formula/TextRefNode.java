/*
 * A PropertyListHolder that retains a text value on construction and releases it once when
 * released, then nulls the field.
 */
package formula;

public final class TextRefNode extends PropertyListHolder {
   private StringValue text = null;

   public TextRefNode(StringValue text) {
      this.text = text != null ? (StringValue)text.retain() : null;
   }

   @Override
   public final void onReleased() {
      if (this.text != null) {
         this.text.release();
         this.text = null;
      }

   }
}
