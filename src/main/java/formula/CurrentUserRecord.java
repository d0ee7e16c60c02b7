package formula;

final class CurrentUserRecord extends LineStyle {
   public int recordType = 0;
   public int options = 0;
   public char symbol = 0;
   public byte flags = 0;
   public byte level = 0;
   public AnsiText formula = null;
   public int count = 0;
   public UnicodeText extra = null;

   public CurrentUserRecord() {
      super((byte)0, (char)0, (char)RecordTypes.RT_CurrentUserAtom.code);
      this.recordType = -476987297;
      this.options = 0;
      this.symbol = 0;
      this.flags = 0;
      this.level = 0;
      this.formula = new AnsiText();
      this.count = 0;
      this.extra = null;
   }

   public final void onReleased() {
      if (this.formula != null) {
         this.formula.release();
         this.formula = null;
      }

      if (this.extra != null) {
         this.extra.release();
         this.extra = null;
      }

   }

   public final boolean readFrom(ByteArraySource packetSource, IdCounter ic) {
      boolean result = true;
      int packetStartPosition = packetSource.position;
      // header size, not kept
      CurrencyData.readInt32(packetSource);
      this.recordType = CurrencyData.readInt32(packetSource);
      this.options = CurrencyData.readInt32(packetSource);
      char byteLength = CurrencyData.readChar16(packetSource);
      this.symbol = CurrencyData.readChar16(packetSource);
      this.flags = CurrencyData.readByteValue(packetSource);
      this.level = CurrencyData.readByteValue(packetSource);
      // reserved field, skipped
      CurrencyData.readChar16(packetSource);
      boolean success = this.formula.readFrom(packetSource, byteLength);
      if (success) {
         result = true;
      } else {
         result = false;
      }

      this.count = CurrencyData.readInt32(packetSource);
      int remainingBytes = packetSource.position - packetStartPosition;
      if (remainingBytes < this.style.length) {
         this.extra = new UnicodeText();
         if (success && this.extra.readFrom(packetSource, byteLength)) {
            result = true;
         } else {
            result = false;
         }
      }

      return result;
   }

   public final boolean writeTo(ByteArrayWriter streamWriter, IdCounter ic) {
      boolean result = true;
      char byteLength = (char)this.formula.length;
      boolean success;
      if (CurrencyData.writeIntField(streamWriter, 20)
         && CurrencyData.writeIntField(streamWriter, this.recordType)
         && CurrencyData.writeIntField(streamWriter, this.options)
         && CurrencyData.writeCharField(streamWriter, byteLength)
         && CurrencyData.writeCharField(streamWriter, this.symbol)
         && CurrencyData.writeByteField(streamWriter, this.flags)
         && CurrencyData.writeByteField(streamWriter, this.level)
         && CurrencyData.writeCharField(streamWriter, '\u0000')
         && this.formula.writeTo(streamWriter)
         && CurrencyData.writeIntField(streamWriter, this.count)) {
         success = true;
      } else {
         success = false;
      }

      if (this.extra != null) {
         if (success && this.extra.writeTo(streamWriter)) {
            result = true;
         } else {
            result = false;
         }
      } else {
         result = success;
      }

      return result;
   }
}
