/*
 * Skips a block of fixed layout by reading eight single bytes and then four shorts, keeping none
 * of them. readFrom always returns true and serves only to move the reader forward.
 */
package formula;

public final class FixedFieldsRecord extends DocumentLayoutHelper {
   @Override
   public final void onReleased() {
   }

   public final boolean readFrom(DataReader reader) {
      CurrencyData.readByte(reader);
      CurrencyData.readByte(reader);
      CurrencyData.readByte(reader);
      CurrencyData.readByte(reader);
      CurrencyData.readByte(reader);
      CurrencyData.readByte(reader);
      CurrencyData.readByte(reader);
      CurrencyData.readByte(reader);
      CurrencyData.readShort(reader);
      CurrencyData.readShort(reader);
      CurrencyData.readShort(reader);
      CurrencyData.readShort(reader);
      return true;
   }
}
