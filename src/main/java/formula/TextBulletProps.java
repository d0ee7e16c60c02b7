/*
 * A flags word optionally followed by a 32-bit bullet level. flag12 of the flags decides whether
 * the level is present on read, counted in the size and emitted on write.
 */
package formula;

final class TextBulletProps extends DocumentLayoutHelper
   {
   
   private CellFlags2 flags = null;
   private int bulletLevel = 0;
   
   
   public TextBulletProps()
      {
      this.flags = new CellFlags2();
      this.bulletLevel = 0;
      }
   
   
   @Override
   public final void onReleased()
      {
      if (this.flags != null)
         {
         this.flags.release();
         this.flags = null;
         }
      }
   
   public final boolean read(ByteArraySource source, DrawingState state)
      {
      this.flags.readFlags(source);
      if (this.flags.flag12)
         {
         // Only the low four bits are kept; for example 0x23 reads as level 3.
         this.bulletLevel = CurrencyData.readInt32(source) & 0x0F;
         }
      return true;
      }
   
   public final int getSize()
      {
      // The base 4 is the flags word; flag12 adds the 4-byte level, giving 8.
      if (this.flags.flag12)
         { return 8; }
      else
         { return 4; }
      }
   
   public final boolean write(ByteArrayWriter writer, DrawingState state)
      {
      boolean matches;
      if (this.flags.writeFlags(writer))
         { matches = true; }
      else
         { matches = false; }
      if (this.flags.flag12)
         {
         // Masked again so the written level stays within 0..15, as read produces.
         int bulletLevelInt = this.bulletLevel & 0x0F;
         if (matches && CurrencyData.writeInt32(writer, bulletLevelInt))
            { matches = true; }
         else
            { matches = false; }
         }
      return matches;
      }
   
   }
