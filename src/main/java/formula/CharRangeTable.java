/*
 * Record of a flag char, a first index, a run of char indices and a last index, read and written
 * in that order. readFrom sizes the run from the record size and clamps the last index to it, and
 * getLength and writeTo work from that clamped range.
 */
package formula;

final class CharRangeTable extends TextNode {
   public char[] indices;
   private char flagByte;
   private char firstIndex;
   private char lastIndex;

   public final char createHandler() {
      return this.flagByte;
   }

   public final char getFirstIndex() {
      return this.firstIndex;
   }

   public final char getLastIndex() {
      return this.lastIndex;
   }

   public CharRangeTable() {
      this.indices = null;
      this.flagByte = 0;
      this.firstIndex = 0;
      this.lastIndex = 0;
      this.indices = null;
   }

   @Override
   public final void onReleased() {
      this.indices = null;
   }

   @Override
   public final boolean readFrom(CharCode altstr, DataReader bufreader, int recsize) {
      this.flagByte = CurrencyData.readChar(bufreader);
      char a = CurrencyData.readChar(bufreader);
      // Each index takes 2 of recsize after 6 for the fixed fields: recsize 14 gives (14-6)/2 = 4
      // indices.
      char count = (char)((recsize - 6) / 2);
      this.indices = new char[count];

      for (char i = 0; i < count; i++) {
         this.indices[i] = CurrencyData.readChar(bufreader);
      }

      char b = CurrencyData.readChar(bufreader);
      // first 5, last 9 with 4 indices would need 5 entries, so last becomes 5+4-1 = 8.
      if (b - a + 1 > count) {
         b = (char)(a + count - 1);
      }

      this.firstIndex = a;
      this.lastIndex = b;
      return true;
   }

   @Override
   public final int getLength(CharCode altstr) {
      // The shift applies to the whole sum, since + binds tighter: range 5 to 8 gives 4<<1 = 8,
      // plus 6 is 14.
      int length = this.lastIndex - this.firstIndex + 1 << 1;
      length += 6;
      return length;
   }

   @Override
   public final boolean writeTo(CharCode altstr, BinaryOutput bufwriter) {
      boolean flag = CurrencyData.writeChar(bufwriter, this.flagByte) && CurrencyData.writeChar(bufwriter, this.firstIndex);
      char len = (char)(this.lastIndex - this.firstIndex + 1);

      for (int i = 0; flag && i < len; i++) {
         flag = CurrencyData.writeChar(bufwriter, this.indices[i]);
      }

      if (flag && CurrencyData.writeChar(bufwriter, this.lastIndex)) {
         return true;
      } else {
         return false;
      }
   }
}
