package formula;

final class HeaderRecord4 extends LineStyle {
   private IndexRange contentAtom;

   public HeaderRecord4() {
      super((byte)0, '\u0001', (char)RecordTypes.RT_TextInteractiveInfoAtom.code);
      this.contentAtom = null;
      this.contentAtom = new IndexRange();
   }

   @Override
   public final void onReleased() {
      if (this.contentAtom != null) {
         this.contentAtom.release();
         this.contentAtom = null;
      }
   }

   @Override
   public final boolean readBody(ByteArraySource bufreader, IdCounter drawingState) {
      this.contentAtom.readFrom(bufreader);
      return true;
   }

   @Override
   public final int getCount() {
      int num = super.getCount();
      num += 8;
      return num;
   }

   @Override
   public final boolean writeBody(ByteArrayWriter bufwriter, IdCounter drawingState) {
      return this.contentAtom.write(bufwriter);
   }
}
