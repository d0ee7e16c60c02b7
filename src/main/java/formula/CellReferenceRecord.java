package formula;

final class CellReferenceRecord extends DocumentLayoutHelper {
   public char row = 0;
   public char column = 0;
   public boolean relativeFlags = false;

   public CellReferenceRecord() {
      this.row = '\u0000';
      this.column = '\u0000';
      this.relativeFlags = false;
   }

   @Override
   public final void onReleased() {
   }

   public final boolean readFrom(ByteArraySource source) {
      char none = 0;
      this.row = CurrencyData.readChar(source);
      char raw = CurrencyData.readChar(source);
      this.column = (char)(raw & 4095);
      char relativeMask = 4096;
      boolean relative;
      if((raw & relativeMask) != none) {
         relative = true;
      } else {
         relative = false;
      }

      this.relativeFlags = relative;
      return true;
   }

   public final boolean write(ByteArrayWriter writer) {
      boolean result = false;
      boolean rowMatches = CurrencyData.writeChar(writer, this.row);
      char columnBits = (char)(this.column & 4095);
      byte relativeBit;
      if(this.relativeFlags) {
         relativeBit = 1;
      } else {
         relativeBit = 0;
      }

      int packed = columnBits | relativeBit << 12;
      if(rowMatches && CurrencyData.writeChar(writer, (char)packed)) {
         result = true;
      }

      return result;
   }
}
