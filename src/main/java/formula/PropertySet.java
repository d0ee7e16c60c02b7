package formula;

final class PropertySet extends DocumentLayoutHelper {
   private char pendingChar = 0;
   public int flags = 0;
   private Uuid header = null;
   public int count = 0;
   public Uuid data = null;
   private int position = 0;
   private Uuid tmp = null;
   private int mark = 0;
   private PropertySection section = null;
   private PropertySection altSection = null;

   public PropertySet() {
      this.pendingChar = '\u0000';
      this.flags = 0;
      this.header = new Uuid();
      this.count = 0;
      this.data = new Uuid();
      this.position = 0;
      this.tmp = null;
      this.mark = 0;
      this.section = new PropertySection();
      this.altSection = null;
   }

   @Override
   public final void onReleased() {
      if (this.header != null) {
         this.header.release();
         this.header = null;
      }

      if (this.data != null) {
         this.data.release();
         this.data = null;
      }

      if (this.section != null) {
         this.section.release();
         this.section = null;
      }

   }

   public final boolean validate(BinaryOutput out) {
      boolean ok = CurrencyData.writeCharAlias(out, '\ufffe')
            && CurrencyData.writeCharAlias(out, '\u0000')
            && CurrencyData.writeInt32(out, this.flags)
            && this.header.matchesStream(out)
            && CurrencyData.writeInt32(out, this.count)
            && this.data.matchesStream(out);

      int start = out.position();
      ok = ok && CurrencyData.writeInt32(out, this.position);

      if (this.count == 2) {
         ok = ok && this.tmp.matchesStream(out) && CurrencyData.writeInt32(out, this.mark);
      }

      // the section offset is patched in once the sections have been written
      this.position = out.position();
      ok = ok && this.section.validate(out);

      if (this.count == 2) {
         ok = ok && this.altSection.validate(out);
      }

      int end = out.position();
      return ok && out.writeFlag(start) && CurrencyData.writeInt32(out, this.position) && out.writeFlag(end);
   }

   public final void setShort(int id, short value) {
      this.section.setShort(id, value);
   }

   public final void setInt(int id, int value) {
      this.section.setInt(id, value);
   }

   public final void setString(int id, StringValue value) {
      this.section.setString(id, value);
   }

   public final void setFileTime(int id, RangeMatcher value) {
      this.section.setFileTime(id, value);
   }

   public final void setClipFormat(int id, ByteArrayField value) {
      this.section.setClipFormat(id, value);
   }
}
