/*
 * Escher record whose body is exactly 16 raw bytes, zero-filled when it is built. readRecord fills
 * the buffer and writeRecord writes it back, and each returns the result of its CurrencyData call.
 */
package formula;

public final class FixedBytesRecord extends EscherRecord {
   public byte[] buffer = null;

   public FixedBytesRecord() {
      this.buffer = new byte[16];
      ArrayUtils.clearBytes(this.buffer, 0, 16);
   }

   @Override
   public final void onReleased() {
      this.buffer = null;
   }

   @Override
   public final boolean readRecord(ByteArraySource source) {
      return CurrencyData.readBytes(source, this.buffer, 0, 16, true);
   }

   @Override
   public final boolean writeRecord(ByteArrayWriter writer) {
      return CurrencyData.writeBytes(writer, this.buffer, 0, 16);
   }
}
