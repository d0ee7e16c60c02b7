/*
 * A record of type RT_ChartBuild whose body is a BuildAtom followed by a ValueKindRule. Read,
 * write and size all handle the two children in that order.
 */
package formula;

final class CompositeRule2 extends LineStyle {
   private BuildAtom buildAtom = null;
   private ValueKindRule kindRule = null;

   public CompositeRule2() {
      super((byte)15, (char)0, (char)RecordTypes.RT_ChartBuild.code);
      this.buildAtom = new BuildAtom();
      this.kindRule = new ValueKindRule();
   }

   @Override
   public final void onReleased() {
      // Both children are released and nulled, so readBody, getCount and writeBody must not be
      // called after release.
      if (this.buildAtom != null) {
         this.buildAtom.release();
         this.buildAtom = null;
      }

      if (this.kindRule != null) {
         this.kindRule.release();
         this.kindRule = null;
      }
   }

   @Override
   public final boolean readBody(ByteArraySource byteArraySource, IdCounter idCounter) {
      // && short-circuits, so the rule is not read if the atom fails. The order must match
      // writeBody.
      return this.buildAtom.readContents(byteArraySource, idCounter) && this.kindRule.readContents(byteArraySource, idCounter);
   }

   @Override
   public final int getCount() {
      // The total is the base count plus both children's counts.
      return super.getCount() + this.buildAtom.getCount() + this.kindRule.getCount();
   }

   @Override
   public final boolean writeBody(ByteArrayWriter byteArrayWriter, IdCounter idCounter) {
      return this.buildAtom.writeContents(byteArrayWriter, idCounter) && this.kindRule.writeContents(byteArrayWriter, idCounter);
   }
}
