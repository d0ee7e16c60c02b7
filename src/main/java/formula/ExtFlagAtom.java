/*
 * Adds one flag, boldFlag, to the wrapper node's contents. Reading and writing run the base class
 * first and touch the flag only when that succeeds.
 */
package formula;

final class ExtFlagAtom extends WrapperNode
   {
   
   private boolean boldFlag = false;
   
   
   public ExtFlagAtom()
      { this.boldFlag = false; }
   
   
   @Override
   public final void onReleased()
      {
      }
   
   
   @Override
   public final boolean readContents(ByteArraySource source, IdCounter counter)
      {
      boolean match = super.readContents(source, counter);
      if (match)
         {
         int flags = CurrencyData.readByte(source);
         // Only bit 0x04 is kept; for example flags 0x06 gives true and 0x02 gives false.
         this.boldFlag = ((flags & 0x04) != 0);
         }
      return match;
      }
   
   
   @Override
   public final boolean writeContents(ByteArrayWriter writer, IdCounter counter)
      {
      boolean match = super.writeContents(writer, counter);
      if (match)
         {
         // True maps back to the same 0x04 bit that read tests.
         int flags = (this.boldFlag) ? 4 : 0;
         if (match && CurrencyData.writeInt32(writer, flags))
            { match = true; }
         else
            { match = false; }
         }
      return match;
      }

   }
