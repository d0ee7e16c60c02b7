/*
 * Record holding an optional header range and footer anchor, plus a private body helper; all three
 * start null.
 */
package formula;

public final class TextDocumentRecord extends NodeMarker {
   public TextRange header = null;
   public FloatingShapeAnchor footer = null;
   private DocumentLayoutHelper body = null;

   public TextDocumentRecord() {
      this.header = null;
      this.footer = null;
      this.body = null;
   }

   /**
    * Releases header and footer and nulls each, so a repeated call skips them.
    */
   @Override
   public final void onReleased() {
      if (this.header != null) {
         this.header.release();
         this.header = null;
      }

      if (this.footer != null) {
         this.footer.release();
         this.footer = null;
      }

   }

   /**
    * Takes ownership of value: the old header is released first unless it is the same object,
    * which would otherwise be released while still held.
    */
   public final void setHeader(TextRange value) {
      if (this.header != value) {
         if (this.header != null) {
            this.header.release();
            this.header = null;
         }

         this.header = value;
      }

   }
}
