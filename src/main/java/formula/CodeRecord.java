package formula;

/**
 * A single 32-bit code; size2 and write must agree with the 4-byte layout used by read.
 */
class CodeRecord extends DocumentLayoutHelper {
   public int code = 0;

   public CodeRecord() {
      this.code = 0;
   }

   @Override
   public final void onReleased() {
   }

   public boolean read(ByteArraySource byteArraySource, DrawingState drawingState) {
      this.code = CurrencyData.readIntFrom(byteArraySource);
      return true;
   }

   public int size2() {
      return 4;
   }

   public boolean write(ByteArrayWriter byteArrayWriter, DrawingState drawingState) {
      return CurrencyData.writeInt32(byteArrayWriter, this.code);
   }
}
