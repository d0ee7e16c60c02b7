package formula;

/**
 * Holds options decoded from a 16-bit word, together with a code and two 32-bit ints. read and
 * write are inverses over the same field order: options, code, first, last.
 */
public final class FormatFlags extends DocumentLayoutHelper
   {
   public boolean locked = false;
   public boolean hidden = false;
   public byte level = 0;
   public boolean shaded = false;
   public char code = 0;
   public int first = 0;
   public int last = 0;

   public FormatFlags()
      {
      locked = false;
      hidden = false;
      level = 0;
      shaded = false;
      code = 0;
      first = 0;
      last = 0;
      }

   @ Override
   public final void onReleased()
      {
      }

   public final boolean read( ByteArraySource src )
      {
      char options = CurrencyData.readChar2( src );
      // Bit 0 is locked, bit 1 is hidden, bits 2–3 are level (0 to 3) and bit 4 is shaded. Other
      // bits are dropped. Example: 0x0015 gives locked, level 1 and shaded.
      locked = (options & 0x0001) != 0;
      hidden = (options & 0x0002) != 0;
      level = (byte) ((options & 0x000C) >>> 2);
      shaded = (options & 0x0010) != 0;
      code = CurrencyData.readChar2( src );
      first = CurrencyData.readInt32( src );
      last = CurrencyData.readInt32( src );
      return true;
      }

   public final boolean write( ByteArrayWriter sink )
      {
      int options = ((locked ? 1 : 0)) | ((hidden ? 1 : 0) << 1);
      // level is masked to two bits, so a level of 5 is written back as 1.
      options |= (level & 0x03) << 2;
      options |= ((shaded ? 1 : 0) << 4);
      // The && chain stops at the first failed write.
      return CurrencyData.writeCharAlias( sink, (char) options )
         && CurrencyData.writeCharAlias( sink, code )
         && CurrencyData.writeInt32( sink, first )
         && CurrencyData.writeInt32( sink, last );
      }
   }
