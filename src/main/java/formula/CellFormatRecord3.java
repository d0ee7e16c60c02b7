/*
 * Six 16-bit values describe a cell format: font, border, fill and number-format ids, a packed
 * flags word, and a protection value. readFrom unpacks the outline level, locked and hidden from
 * the flags into their own fields, and also keeps the raw word. writeTo repacks it so that those
 * fields win over their old bits, while every other flag bit is carried through unchanged.
 * getLength reports 12 bytes, which matches the six 16-bit values that readFrom and writeTo
 * handle.
 */
package formula;

final class CellFormatRecord3 extends TextNode {
   private char flags = 0;
   private char fontId = 0;
   private char borderId = 0;
   private char fillId = 0;
   private char formatId = 0;
   private char outlineLevel = 0;
   private char protection = 0;
   private boolean locked = false;
   private boolean hidden = false;

   public final void setFontId(char value) {
      this.fontId = value;
   }

   /**
    * Returns the font id and is the getter paired with setFontId.
    */
   public final char createHandler() {
      return this.fontId;
   }

   public final void setBorderId(char value) {
      this.borderId = value;
   }

   public final char getBorderId() {
      return this.borderId;
   }

   public final void setFillId(char value) {
      this.fillId = value;
   }

   public final char getFillId() {
      return this.fillId;
   }

   public final void setFormatId(char value) {
      this.formatId = value;
   }

   public final char getFormatId() {
      return this.formatId;
   }

   public final void setLocked(boolean isLocked) {
      this.locked = isLocked;
   }

   public final void setHidden(boolean isHidden) {
      this.hidden = isHidden;
   }

   public final boolean isHidden() {
      return this.hidden;
   }

   public CellFormatRecord3() {
      this.flags = 0;
   }

   @Override
   public final void onReleased() {
   }

   @Override
   public final TextNode copy() {
      // Every field is copied, including the raw flags, so the copy writes exactly the same bytes
      // as the original.
      CellFormatRecord3 newRecord = new CellFormatRecord3();
      newRecord.fontId = this.fontId;
      newRecord.borderId = this.borderId;
      newRecord.fillId = this.fillId;
      newRecord.formatId = this.formatId;
      newRecord.outlineLevel = this.outlineLevel;
      newRecord.protection = this.protection;
      newRecord.locked = this.locked;
      newRecord.hidden = this.hidden;
      newRecord.flags = this.flags;
      return newRecord;
   }

   @Override
   public final boolean readFrom(CharCode charCode, DataReader dataReader, int readLength) {
      this.fontId = CurrencyData.readChar(dataReader);
      this.borderId = CurrencyData.readChar(dataReader);
      this.fillId = CurrencyData.readChar(dataReader);
      this.formatId = CurrencyData.readChar(dataReader);
      this.flags = CurrencyData.readChar2(dataReader);
      this.protection = CurrencyData.readChar(dataReader);
      // bits 8-10 of the flags hold the outline level
      this.outlineLevel = (char)((this.flags & 1792) >> 8);
      // Bit 1 (value 2) is locked and bit 2 (value 4) is hidden. The raw flags stay stored so that
      // writeTo can keep the bits not decoded here.
      this.locked = (this.flags & 2) != 0;
      this.hidden = (this.flags & 4) != 0;
      return true;
   }

   @Override
   public final int getLength(CharCode charCode) {
      return 12;
   }

   @Override
   public final boolean writeTo(CharCode charCode, BinaryOutput binaryOutputTo) {
      boolean result = CurrencyData.writeChar(binaryOutputTo, this.fontId) && CurrencyData.writeChar(binaryOutputTo, this.borderId) && CurrencyData.writeChar(binaryOutputTo, this.fillId) && CurrencyData.writeChar(binaryOutputTo, this.formatId);
      // Mask 0x706 clears bits 1, 2 and 8-10 before the current field values are ORed back in. For
      // example, flags 0x0303 with outline level 5, not locked and hidden give 0x0001, then
      // 0x0501, then 0x0505.
      char packed = this.flags;
      packed = (char)(packed & ~0x706);
      packed = (char)(packed | (char)(this.outlineLevel << 8));
      packed = (char)(packed | (this.locked ? 2 : 0));
      packed = (char)(packed | (this.hidden ? 4 : 0));
      // The flags use writeCharAlias at the same position where readFrom uses readChar2, and
      // protection follows last, as it does on read.
      result = result && CurrencyData.writeCharAlias(binaryOutputTo, packed);
      result = result && CurrencyData.writeChar(binaryOutputTo, this.protection);
      return result;
   }

   /**
    * The argument is ignored, and bit 0 of the flags is tested.
    */
   public final boolean isFlagSet(char char1) {
      return (this.flags & 1) == 1;
   }

   /**
    * Only bit 0 is changed: OR 1 sets it, and AND -2 (all bits but bit 0) clears it.
    */
   public final void setFlag(char char1, boolean isSet) {
      if (isSet) {
         this.flags |= 1;
      } else {
         this.flags &= -2;
      }

   }
}
