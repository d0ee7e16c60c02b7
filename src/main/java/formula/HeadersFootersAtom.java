/*
 * Record body made of two 16-bit values: a flags short kept as is, and a short whose low six bits
 * are unpacked into six booleans. writeBody writes the flags back first, then repacks the booleans
 * in the same bit order, so any higher bits of the second short are lost.
 */
package formula;

final class HeadersFootersAtom extends LineStyle {
   public HeadersFootersAtom() {
      super((byte)0, (char)0, (char)RecordTypes.RT_HeadersFootersAtom.code);
      this.flags = 0;
      this.bit0 = false;
      this.bit1 = false;
      this.bit2 = false;
      this.bit3 = false;
      this.bit4 = false;
      this.bit5 = false;
   }

   public final void dispose() {
   }

   public final boolean readBody(ByteArraySource source, IdCounter counter) {
      this.flags = CurrencyData.readShortValue(source);
      short bits = CurrencyData.readShortValue(source);
      this.bit0 = (bits & 0x1) != 0;
      this.bit1 = (bits & 0x2) != 0;
      this.bit2 = (bits & 0x4) != 0;
      this.bit3 = (bits & 0x8) != 0;
      this.bit4 = (bits & 0x10) != 0;
      this.bit5 = (bits & 0x20) != 0;
      return true;
   }

   public final boolean writeBody(ByteArrayWriter writer, IdCounter counter) {
      boolean ok = CurrencyData.writeBits(writer, this.flags);
      // Bit n maps to bitn; for example, bit0 and bit2 set give 1 | 4 = 5.
      short bits = (short)((this.bit0 ? 1 : 0) | (this.bit1 ? 2 : 0) | (this.bit2 ? 4 : 0) | (this.bit3 ? 8 : 0) | (this.bit4 ? 16 : 0) | (this.bit5 ? 32 : 0));
      // The second write is skipped when the first one fails, and the result is then false.
      ok = ok && CurrencyData.writeBits(writer, bits);
      return ok;
   }

   public short flags = 0;
   public boolean bit0 = false;
   public boolean bit1 = false;
   public boolean bit2 = false;
   public boolean bit3 = false;
   public boolean bit4 = false;
   public boolean bit5 = false;
}
