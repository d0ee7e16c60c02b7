package formula;

final class ComboRecord extends LineStyle {
   private InteractiveInfoAtom headerAtom;
   private DefaultValueRecord extraAtom;

   public ComboRecord() {
      super((byte)15, '\u0001', (char)RecordTypes.RT_InteractiveInfo.code);
      this.headerAtom = null;
      this.extraAtom = null;
      this.headerAtom = new InteractiveInfoAtom();
      this.extraAtom = null;
   }

   @Override
   public final void onReleased() {
      if (this.headerAtom != null) {
         this.headerAtom.release();
         this.headerAtom = null;
      }

      if (this.extraAtom != null) {
         this.extraAtom.release();
         this.extraAtom = null;
      }
   }

   @Override
   public final boolean readBody(ByteArraySource source, IdCounter drawingState) {
      boolean flag = true;
      DrawingState state = (DrawingState)drawingState;
      boolean flag2 = this.headerAtom.readBody(source, state);
      BorderSpec header = new BorderSpec();
      if (flag2) {
         header.read(source);
      }

      // an optional CString record follows the interactive info atom
      if (header.recordType == (char)RecordTypes.RT_CString.code) {
         this.extraAtom = new DefaultValueRecord();
         this.extraAtom.apply(header);
         if (flag2 && this.extraAtom.readBody(source, state)) {
            header.read(source);
         } else {
            flag = false;
         }
      } else {
         flag = flag2;
      }

      source.position -= 8;
      header.release();
      return flag;
   }

   @Override
   public final int getCount() {
      int num = super.getCount();
      num += this.headerAtom.getCount();
      if (this.extraAtom != null) {
         num += this.extraAtom.getCount();
      }

      return num;
   }

   @Override
   public final boolean writeBody(ByteArrayWriter bufwriter, IdCounter drawingState) {
      boolean flag = true;
      boolean result = this.headerAtom.writeBody(bufwriter, drawingState);
      if (this.extraAtom != null) {
         if (!result || !this.extraAtom.writeBody(bufwriter, drawingState)) {
            flag = false;
         }
      } else {
         flag = result;
      }

      return flag;
   }
}
