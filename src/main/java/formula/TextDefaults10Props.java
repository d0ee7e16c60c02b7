/*
 * A flags word followed by up to two single chars and a 4-byte field, each present only when
 * flag16, flag17 or flag18 is set. The 4-byte field is not kept: read skips it and write emits
 * zero in its place. write resets flag16 and flag17 from whether the char arrays are set, while
 * flag18 keeps the value read.
 */
package formula;

final class TextDefaults10Props extends DocumentLayoutHelper
   {
   
   private CellFlags2 flags = null;
   private char[] charsA = null;
   private char[] charsB = null;
   
   
   public TextDefaults10Props()
      {
      this.flags = new CellFlags2();
      this.charsA = null;
      this.charsB = null;
      }


   @Override
   public final void onReleased()
      {
      if (this.flags != null)
         {
         this.flags.release();
         this.flags = null;
         }
      this.charsA = null;
      this.charsB = null;
      }
   
   public final boolean read(ByteArraySource source, DrawingState state)
      {
      this.flags.readFlags(source);
      if (this.flags.flag16)
         {
         this.charsA = new char[1];
         this.charsA[0] = CurrencyData.readChar(source);
         }
      if (this.flags.flag17)
         {
         this.charsB = new char[1];
         this.charsB[0] = CurrencyData.readChar(source);
         }
      // The four bytes are skipped, not stored, so on a round trip they come back as 0.
      if (this.flags.flag18)
         { source.skip(4); }
      return true;
      }
   
   public final int getSize()
      {
      int size;
      // The flags word is 4 bytes, and flag16 adds 2, giving a base of 6. For example, flag16 and
      // flag18 set give 6 + 4 = 10.
      if (this.flags.flag16)
         { size = 6; }
      else
         { size = 4; }
      if (this.flags.flag17)
         { size += 2; }
      if (this.flags.flag18)
         { size += 4; }
      return size;
      }
   
   public final boolean write(ByteArrayWriter writer, DrawingState state)
      {
      boolean matches;
      // flag18 is left as read, so the zero placeholder is written only when the source had the
      // field.
      this.flags.flag16 = (this.charsA != null);
      this.flags.flag17 = (this.charsB != null);
      if (flags.writeFlags(writer))
         { matches = true; }
      else
         { matches = false; }
      if (this.flags.flag16)
         {
         if (matches && CurrencyData.writeChar(writer, this.charsA[0]))
            { matches = true; }
         else
            { matches = false; }
         }
      if (this.flags.flag17)
         {
         if (matches && CurrencyData.writeChar(writer, this.charsB[0]))
            { matches = true; }
         else
            { matches = false; }
         }
      if (this.flags.flag18)
         {
         if (matches && CurrencyData.writeInt32(writer, 0))
            { matches = true; }
         else
            { matches = false; }
         }
      return matches;
      }
   
   }
