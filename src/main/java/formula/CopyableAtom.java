/*
 * Marker shape that takes no extent in layout but keeps its own text and style, and can rebuild
 * them as a TextShape run. setText replaces the held text, collectInto appends it to a buffer, and
 * duplicate builds a run that starts at this marker's start and spans the held text. Serialization
 * is left entirely to the base class.
 */
package formula;

public final class CopyableAtom extends ShapeText {
   public CopyableAtom() {
      // Starts collapsed, and computeExtent returns 0, so the marker occupies no width in the
      // layout.
      this.collapsed = true;
   }

   public final void onReleased() {
   }

   public final int computeExtent() {
      return 0;
   }

   public final void setText(StringValue value) {
      // The old builder is released before the reference is dropped and replaced.
      if (this.text != null) {
         this.text.release();
         this.text = null;
      }

      this.text = CurrencyData.newBuilderFromElc(value, false);
   }

   // The style of the deleted text the marker stands for, made when it has none.
   public final CharStyle ensureChildren() {
      if (this.holder == null) {
         this.holder = new CharStyle(this);
      }
      return this.holder;
   }

   public final LayoutNode newInstance() {
      return new CopyableAtom();
   }

   public final void copyInto(LayoutNode target, ShapeOptions2 options) {
      super.copyInto(target, options);
   }

   public final void collectInto(TextBuffer buffer, boolean flag) {
      if (this.text != null) {
         if (buffer == null) {
            buffer = new TextBuffer();
         }

         CurrencyData.appendIfPresent(buffer, this.text);
      }

   }

   public final TextShape duplicate() {
      TextShape copy = new TextShape();
      copy.setText(this.text);
      copy.setHolder(this.holder);
      copy.ownerSerial = this.serial;
      copy.setStart(this.getStart(), true);
      // The run's extent is the held text's length, or 0 when there is none; for example, a 5-char
      // text gives a run of extent 5 from this marker's start.
      copy.setExtent(CurrencyData.lengthOrZero(this.text), true);
      return copy;
   }

   // The length the deleted text takes again once it is restored as a run.
   public final int getRunOffset() {
      return CurrencyData.lengthOrZero(this.text);
   }

   public final void bindViews(TextCursor cursor, DocumentLayoutHelper helper) {
      // Only releases the given helper; the cursor is not used.
      if (helper != null) {
         helper.release();
      }

   }

   public final int serializedSize(SlideContext context) {
      return super.serializedSize(context);
   }

   public final void readFrom(byte[] bytes, IntHolder2 position, SlideContext context) {
      super.readFrom(bytes, position, context);
   }

   public final void writeTo(byte[] bytes, IntHolder2 position, SlideContext context) {
      super.writeTo(bytes, position, context);
   }
}
