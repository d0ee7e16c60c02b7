package formula;

/**
 * Wraps the encryption info (EncryptionParams) and delegates reading and writing to it. After onReleased the
 * container is null, so neither readFrom nor writeTo may run.
 */
final class CryptSession10Record extends LineStyle {
   public EncryptionParams container = null;

   public CryptSession10Record() {
      super((byte)15, (char)0, (char)RecordTypes.RT_CryptSession10Container.code);
      this.container = new EncryptionParams();
   }

   public final void onReleased() {
      if (this.container != null) {
         this.container.release();
         this.container = null;
      }

   }

   public final boolean readFrom(ByteArraySource packetSource, IdCounter ic) {
      return this.container.readFrom(packetSource);
   }

   public final boolean writeTo(ByteArrayWriter streamWriter, IdCounter ic) {
      return this.container.writeTo(streamWriter);
   }
}
