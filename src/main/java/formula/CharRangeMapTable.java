/*
 * Record of a flag char, a first index, entries each made of a char index and a DoubleValueNode,
 * and a last index, read and written in that order. readFrom derives the entry count from the
 * record size and clamps the last index to it; getLength and writeTo then work from first and
 * last, not from the array length.
 */
package formula;

final class CharRangeMapTable extends TextNode {
   public char[] indices;
   private ValueList charMap;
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

   public CharRangeMapTable() {
      this.indices = null;
      this.charMap = null;
      this.flagByte = 0;
      this.firstIndex = 0;
      this.lastIndex = 0;
      this.indices = null;
      this.charMap = null;
   }

   @Override
   public final void onReleased() {
      this.indices = null;
      // The entries are released through CurrencyData.releaseAll before the list holding them.
      CurrencyData.releaseAll(this.charMap);
      if (this.charMap != null) {
         this.charMap.release();
         this.charMap = null;
      }
   }

   public final DoubleValueNode getEntry(char index) {
      // Passes index straight to CurrencyData.getItem on the entry list; the indices array is not
      // consulted.
      return (DoubleValueNode)CurrencyData.getItem(this.charMap, index);
   }

   @Override
   public final boolean readFrom(CharCode altstr, DataReader bufreader, int recsize) {
      this.flagByte = CurrencyData.readChar(bufreader);
      char a = CurrencyData.readChar(bufreader);
      // Each entry takes 6 of recsize after 6 for the fixed fields: recsize 30 gives (30-6)/6 = 4
      // entries.
      char count = (char)((recsize - 6) / 6);
      this.indices = new char[count];
      this.charMap = CurrencyData.newDefault();

      for (char i = 0; i < count; i++) {
         this.indices[i] = CurrencyData.readChar(bufreader);
         DoubleValueNode obj = new DoubleValueNode();
         obj.readFrom(bufreader);
         CurrencyData.addEntry(this.charMap, obj, false);
      }

      char b = CurrencyData.readChar(bufreader);
      // Keeps the range no longer than the entries read: first 10, last 20 with 4 entries gives
      // last 10+4-1 = 13.
      if (b - a + 1 > count) {
         b = (char)(a + count - 1);
      }

      this.firstIndex = a;
      this.lastIndex = b;
      return true;
   }

   @Override
   public final int getLength(CharCode altstr) {
      // Range 10 to 13 gives 4*6 + 6 = 30.
      int length = this.lastIndex - this.firstIndex + 1;
      length *= 6;
      length += 6;
      return length;
   }

   @Override
   public final boolean writeTo(CharCode altstr, BinaryOutput bufwriter) {
      boolean flag = CurrencyData.writeChar(bufwriter, this.flagByte) && CurrencyData.writeChar(bufwriter, this.firstIndex);
      char len = (char)(this.lastIndex - this.firstIndex + 1);

      for (int i = 0; flag && i < len; i++) {
         if (CurrencyData.writeChar(bufwriter, this.indices[i])) {
            // Entries are fetched by position in the order readFrom added them, paired with
            // indices[i].
            DoubleValueNode obj = CurrencyData.getAt(this.charMap, i);
            flag = obj.writeTo(bufwriter);
         } else {
            flag = false;
         }
      }

      if (flag && CurrencyData.writeChar(bufwriter, this.lastIndex)) {
         return true;
      } else {
         return false;
      }
   }
}
