/*
 * A record of type RT_TimeClientVisualElement whose body is exactly one PageOrShapeSelector, read,
 * written and counted through it.
 */
package formula;

final class SingleCondition extends LineStyle {
   public PageOrShapeSelector condition = null;

   public SingleCondition() {
      super((byte)15, (char)0, (char)RecordTypes.RT_TimeClientVisualElement.code);
      this.condition = new PageOrShapeSelector();
   }

   @Override
   public final void onReleased() {
      // The selector is nulled after release, so the body methods must not run afterwards.
      if (this.condition != null) {
         this.condition.release();
         this.condition = null;
      }

   }

   @Override
   public final boolean readBody(ByteArraySource byteArraySource, IdCounter idCounter) {
      return this.condition.readContents(byteArraySource, idCounter);
   }

   @Override
   public final int getCount() {
      return super.getCount() + this.condition.getCount();
   }

   @Override
   public final boolean writeBody(ByteArrayWriter byteArrayWriter, IdCounter idCounter) {
      return this.condition.writeContents(byteArrayWriter, idCounter);
   }
}
