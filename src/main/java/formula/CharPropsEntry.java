/*
 * Holds one character-property run entry: a 4-byte index followed by a TextCharProps block. Read,
 * size and write all handle the two parts in that order. The constructor creates an empty props
 * block, which read then fills in place. onReleased frees the block and nulls the field, so read,
 * getSize and write cannot be used after release.
 */
package formula;

final class CharPropsEntry extends DocumentLayoutHelper
   {
   
   public int index;
   public TextCharProps charProps;

   
   
   public CharPropsEntry(int index)
      {
      this.index = index;
      this.charProps = new TextCharProps();
      }


   @Override
   public final void onReleased()
      {
      if (this.charProps != null)
         {
         this.charProps.release();
         this.charProps = null;
         }
      }
   
   public final boolean read(ByteArraySource source, DrawingState state)
      {
      this.index = CurrencyData.readInt(source);
      return this.charProps.read(source, state);
      }
   
   
   /**
    * 4 bytes for the index plus the props block's own size, matching the order write uses.
    */
   public final int getSize()
      {
      return 4 + this.charProps.getSize();
      }

      
   public final boolean write(ByteArrayWriter writer, DrawingState state)
      {
      boolean matches;
      // The props block is written only when the index write succeeded.
      if (CurrencyData.writeInt32(writer, this.index))
         { matches = true; }
      else
         { matches = false; }
      if (matches && this.charProps.write(writer, state))
         { matches = true; }
      else
         { matches = false; }
      return matches;
      }
   
   }
