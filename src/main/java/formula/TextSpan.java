package formula;

final class TextSpan extends DocumentLayoutHelper {
   private ByteBlock2 data = null;
   private char code = 0;
   private ParsedFormula table = null;
   private boolean dirty = false;

   public TextSpan() {
      this.data = null;
      this.code = 0;
      this.table = null;
      this.dirty = false;
   }

   @Override
   public final void onReleased() {
      if(this.data != null) {
         this.data.release();
         this.data = null;
      }

      if(this.table != null) {
         this.table.release();
         this.table = null;
      }

   }

   public final TextSpan copy() {
      TextSpan copied = new TextSpan();
      if(this.data != null) {
         this.flush();
         copied.data = (new ByteBlock2()).setDataLength((byte[])this.data.getData(), this.data.length());
      }

      copied.code = this.code;
      return copied;
   }

   public final char getCode() {
      this.flush();
      return this.code;
   }

   public final int getLength() {
      int len = 0;
      if(this.data != null) {
         this.flush();
         len = this.data.length();
      }

      return len;
   }

   public final boolean readWith(DataReader reader, char code, int length) {
      boolean ok = false;
      if(this.data != null) {
         this.data.release();
         this.data = null;
      }

      if(this.table != null) {
         this.table.release();
         this.table = null;
      }

      this.dirty = false;
      this.code = code;
      this.data = CurrencyData.readByteBlock(reader, length, false);
      ok = this.data != null;
      return ok;
   }

   public final boolean readFrom(DataReader reader) {
      boolean ok = false;
      if(this.data != null) {
         this.data.release();
         this.data = null;
      }

      if(this.table != null) {
         this.table.release();
         this.table = null;
      }

      this.dirty = false;
      char code = CurrencyData.readChar(reader);
      if(code > 0) {
         ok = this.readWith(reader, code, code);
      } else {
         ok = true;
      }

      return ok;
   }

   public final boolean writeTo(BinaryOutput output) {
      this.flush();
      return CurrencyData.writeByteBlock(output, this.data);
   }

   public final boolean matchCode(BinaryOutput output) {
      char code = this.getCode();
      boolean ok = CurrencyData.writeChar(output, code);
      if(code > 0) {
         if(ok && CurrencyData.writeByteBlock(output, this.data)) {
            ok = true;
         } else {
            ok = false;
         }
      }

      return ok;
   }

   public final boolean applyVisitor(CellRangeMover visitor, char startRow, char startCol) {
      if(this.data == null) {
         return true;
      } else {
         if(this.table == null) {
            this.table = ColorUtil.parseFormula((byte[])this.data.getData(), 0, this.data.length(), this.code);
         }

         if(this.table == null) {
            return true;
         } else {
            boolean result = this.table.filterTokens(visitor, startRow, startCol);
            this.dirty = true;
            return result;
         }
      }
   }

   // Re-serializes the parsed table into the raw data after it was changed
   private void flush() {
      if(this.dirty) {
         ByteArrayWriter writer = new ByteArrayWriter(100);
         CharValue code = new CharValue('\u0000');
         if(this.table.evaluateTokens(writer, code)) {
            if(this.data != null) {
               this.data.release();
               this.data = null;
            }

            this.data = writer.detachBuffer();
            this.code = code.value;
         }

         writer.release();
         this.dirty = false;
      }

   }
}
