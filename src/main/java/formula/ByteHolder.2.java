package formula;

/**
 * Mutable holder for a single byte; it starts at zero.
 */
public final class ByteHolder {
   public byte value = 0;

   public ByteHolder() {
      this.value = 0;
   }

   public ByteHolder(byte initialValue) {
      this.value = 0;
   }
}
