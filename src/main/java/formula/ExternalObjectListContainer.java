package formula;

/** The body of the external object list container (the embedded and linked objects, movies and sounds), kept as it was read and written back unchanged. */
final class ExternalObjectListContainer extends LineStyle {
   private byte[] body = new byte[0];

   public ExternalObjectListContainer() {
      super((byte)15, (char)0, (char)RecordTypes.RT_ExternalObjectList.code);
   }

   @Override
   public final boolean readBody(ByteArraySource source, IdCounter counter) {
      int length = Math.max(0, Math.min(style.length, source.length - source.position));
      this.body = new byte[length];
      return CurrencyData.readBytes(source, this.body, 0, length, true) && length == style.length;
   }

   @Override
   public final int getCount() {
      return super.getCount() + this.body.length;
   }

   @Override
   public final boolean writeBody(ByteArrayWriter writer, IdCounter counter) {
      return CurrencyData.writeBytes(writer, this.body, 0, this.body.length);
   }
}
