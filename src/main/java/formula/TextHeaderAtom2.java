/*
 * Text header record whose 4-byte body holds a TextBodyType value. type is Tx_TYPE_TITLE until
 * read replaces it.
 */
package formula;

final class TextHeaderAtom2 extends LineStyle
   {
   
   public TextBodyType type = TextBodyType.Tx_TYPE_TITLE;

   
   public TextHeaderAtom2()
      { 
      super((byte)0, (char)0, (char)RecordTypes.RT_TextHeaderAtom.code);
      this.type = TextBodyType.Tx_TYPE_TITLE;
      }
   
   
   @Override
   public final void onReleased()
      {
      }
   
   
   @Override
   public final boolean readBody(ByteArraySource source, IdCounter counter)
      {
      // The 4-byte body selects the body type, and the read always reports success.
      int value = CurrencyData.readInt(source);
      this.type = TextBodyType.fromValue(value);
      return true;
      }
   
   @Override
   public final int getCount()
      { return (super.getCount() + 4); }


   @Override
   public final boolean writeBody(ByteArrayWriter writer, IdCounter counter)
      { return (CurrencyData.writeInt32(writer, this.type.value)); }

   }
