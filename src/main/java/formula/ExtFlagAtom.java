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
   public final boolean isVisibleIn(ByteArraySource source, IdCounter counter)
      {
      boolean match = super.isVisibleIn(source, counter);
      if (match)
         {
         // Only bit 0x04 is kept. Other bits in the byte are dropped and written back as zero.
         int flags = CurrencyData.readByte(source);
         this.boldFlag = ((flags & 0x04) != 0);
         }
      return match;
      }
   
   
   @Override
   public final boolean isHitBy(ByteArrayWriter writer, IdCounter counter)
      {
      boolean match = super.isHitBy(writer, counter);
      if (match)
         {
         // Writes 4 when the flag is set and 0 otherwise, which is bit 0x04 alone.
         int flags = (this.boldFlag) ? 4 : 0;
         if (match && CurrencyData.writeInt32(writer, flags))
            { match = true; }
         else
            { match = false; }
         }
      return match;
      }

   }
