package formula;

/**
 * Mutable holder for a single byte; it starts at zero unless given an initial value.
 */
public final class ByteValueHolder {
   public byte value = 0;

   public ByteValueHolder() {
      this.value = 0;
   }

   public ByteValueHolder(byte initialValue) {
      this.value = initialValue;
   }
}
